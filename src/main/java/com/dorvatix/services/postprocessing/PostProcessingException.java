/*
 * Wraps the failing exception by passing it to the BaseException constructor.
 */
package com.dorvatix.services.postprocessing;

import com.dorvatix.exceptions.BaseException;

public class PostProcessingException extends BaseException {
    public PostProcessingException(Exception e) {
        super(e);
    }
}

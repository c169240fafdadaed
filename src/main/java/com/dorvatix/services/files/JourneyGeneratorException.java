package com.dorvatix.services.files;

import com.dorvatix.exceptions.BaseException;

/**
 * Failure while building or reading a journey package.
 */
public class JourneyGeneratorException extends BaseException {

	private static final long serialVersionUID = 1L;

	public JourneyGeneratorException(String msg) {
		super(msg);
	}

	public JourneyGeneratorException(Throwable e) {
		super(e);
	}
}

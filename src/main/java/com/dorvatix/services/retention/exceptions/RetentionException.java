package com.dorvatix.services.retention.exceptions;

import com.dorvatix.exceptions.BaseException;

/**
 * Failure of a retention step; getMsg is the text sent to the maintenance log.
 */
public class RetentionException extends BaseException {

	private static final long serialVersionUID = 1L;

	public RetentionException(String msg) {
		super(msg);
	}

	public String getMsg() {
		return getMessage();
	}
}

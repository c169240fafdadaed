package com.dorvatix.services.filtering;

import com.dorvatix.exceptions.BaseException;

/**
 * Failure while filtering or writing the collected data. The cause, when given, is kept for
 * getFullMessage and the text is kept as the message.
 */
public class FilteringException extends BaseException {

	private static final long serialVersionUID = 1L;

	private final String msg;

	public FilteringException(String msg) {
		super(msg);
		this.msg = msg;
	}

	public FilteringException(String msg, Exception e) {
		super(e);
		this.msg = msg;
	}

	@Override
	public String getMessage() {
		return msg;
	}
}

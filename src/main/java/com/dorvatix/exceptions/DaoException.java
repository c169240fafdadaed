package com.dorvatix.exceptions;

/**
 * Failure of a data access call; the cause is kept for getFullMessage.
 */
public class DaoException extends BaseException {

	private static final long serialVersionUID = 1L;

	public DaoException(String msg) {
		super(msg);
	}

	public DaoException(Throwable e) {
		super(e);
	}
}

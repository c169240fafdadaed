/*
 * Carries either a message or a wrapped cause, passing each unchanged to the BaseException
 * constructor.
 */
package com.dorvatix.services.accounts;

import com.dorvatix.exceptions.BaseException;

/**
 * Failure while reading the account information.
 */
public class AccountException extends BaseException {

	private static final long serialVersionUID = 1L;

	public AccountException(String msg) {
		super(msg);
	}

	public AccountException(Throwable e) {
		super(e);
	}
}

package com.dorvatix.services.integrations;

import com.dorvatix.exceptions.BaseException;

/**
 * Failure while storing the data of an integration.
 */
public class IntegrationException extends BaseException {

	private static final long serialVersionUID = 1L;

	public IntegrationException(String msg) {
		super(msg);
	}

	public IntegrationException(Throwable e) {
		super(e);
	}
}

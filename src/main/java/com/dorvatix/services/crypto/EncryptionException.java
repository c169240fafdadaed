package com.dorvatix.services.crypto;

import com.dorvatix.exceptions.BaseException;

/**
 * Failure while setting up or using the cipher.
 */
public class EncryptionException extends BaseException {

	private static final long serialVersionUID = 1L;

	public EncryptionException(String msg) {
		super(msg);
	}

	public EncryptionException(Throwable e) {
		super(e);
	}
}

package com.dorvatix.services.proxy;

import com.dorvatix.exceptions.BaseException;

/**
 * Failure while storing or serving a proxied asset.
 */
public class ProxyException extends BaseException {

	private static final long serialVersionUID = 1L;

	public ProxyException(String msg) {
		super(msg);
	}

	public ProxyException(Throwable e) {
		super(e);
	}
}

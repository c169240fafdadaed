package com.dorvatix.webservices.beans;

/**
 * Error reply of a route: the HTTP status and a message, written as JSON.
 */
public class ErrorBean {

	private int status;
	private String message;

	public ErrorBean(int status, String message) {
		this.status = status;
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

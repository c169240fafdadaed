/*
 * Processing failure reasons, each carrying a human-readable message; BaseException.getReason
 * picks one of them by scanning stack-trace text.
 */
package com.dorvatix.enums;

public enum ProcessorErrors {

	DUPLICATED("Data has been sent twice"),
	WRONG_QUERY_FORMAT("Query url has an invalid format"),
	MALFORMED_JSON("JSON in the post data is malformed"),
	EMPTY_POST_DATA("Empty post data"),
	NO_PV("No pageview found"),
	DB_TRUNCATED_DATA("Data is too long for DB"),
	DB_ENCODING("Invalid encoding for DB"),
	DB_DEADLOCK("Deadlock on DB"),
	DB_ERROR("Error while writing on DB"),
	MEMCACHE("Memcached timeout"),
	FORM_NOT_FOUND("No form found"),
	FORM_IGNORED("Form ignored or not found"),
	PROCESSOR_ERROR("Unexpected error while processing"),
	BLOCKED_IP("IP is blocked"),
	WRONG_DATA_VERSION("Data version is lower than expected");
	
	/**
	 * Fixed per constant by the constructor and exposed through getMessage for logging or
	 * reporting.
	 */
	String message;
	
	private ProcessorErrors(String message) {
		this.message = message;
	}
	
	public String getMessage() {
		return message;
	}
}

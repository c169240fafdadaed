/*
 * Checked exception that keeps a wrapped cause in its own field, renders the whole wrapping chain
 * as stack-trace text, and classifies that text into a ProcessorErrors value by substring
 * matching.
 */
package com.dorvatix.exceptions;

import com.dorvatix.enums.ProcessorErrors;

import org.apache.commons.lang.exception.ExceptionUtils;

public class BaseException extends Exception{

	private final Throwable parentException;
	
	public BaseException() {
		parentException = null;
	}

	public BaseException(String msg) {
		super(msg);
		parentException = null;
	}

	/**
	 * Stores the cause only in parentException, not through super(cause), so getCause stays null
	 * and only getFullMessage prints the wrapped trace.
	 */
	public BaseException(Throwable e) {
		parentException = e;
	}

	public Throwable getParentException() {
		return parentException;
	}
	
	public String getFullMessage() {
		Throwable next = parentException;
		StringBuilder message = new StringBuilder();
		if (next != null) {
			// Walks nested BaseException wrappers, appending each trace outermost first, then the
			// first non-BaseException cause, and this exception's own trace last.
			while(next instanceof BaseException) {
				message.append(ExceptionUtils.getStackTrace(next));
				message.append("... \n");
				next = ((BaseException)next).parentException;
			}
			if (next != null) {
				message.append(ExceptionUtils.getStackTrace(next));
				message.append("... \n");
			}
		}
		message.append(ExceptionUtils.getStackTrace(this));
		return message.toString();
	}
	
	/**
	 * JSON, deadlock and Memcached markers are checked first, then the MySQL-specific ones; the
	 * generic mysql match comes last because it would also catch a truncation trace.
	 */
	public ProcessorErrors getReason() {
		String message = getFullMessage(); 
		ProcessorErrors error = checkReasons(message);
		if (error == null) {
			if (message.contains("MysqlDataTruncation")) {
				return ProcessorErrors.DB_TRUNCATED_DATA;
			} else if (message.contains("Illegal mix of collations")) {
				return ProcessorErrors.DB_ENCODING;
			} else if (message.toLowerCase().contains("mysql")) {
				return ProcessorErrors.DB_ERROR;
			}
		} else {
			return error;
		}
		return ProcessorErrors.PROCESSOR_ERROR;
		
	}
	
	private ProcessorErrors checkReasons(String message) {
		if (message.contains("JSONException")) {
			return ProcessorErrors.MALFORMED_JSON;
		} else if (message.contains("Deadlock found")) {
			return ProcessorErrors.DB_DEADLOCK;
		} else if (message.contains("MemcachedClient")) {
			return ProcessorErrors.MEMCACHE;
		}
		return null;
	}
}

package com.dorvatix.services.files;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts file names of the given thread matching the following patterns:
 * 
 * Retry files: R + yyyyMMdd-hhmm + "__" + number + "__TID" + threadId + "_" + rest
 * Exception files: E + yyyyMMdd-hhmm + "__" + number + "__TID" + threadId + "_" + rest
 */
public class RetryFileFilter implements FileFilter {

	int tId;
	
	public RetryFileFilter(int tId) {
		this.tId = tId;
	}
	
	@Override
	public boolean accept(File file) {
		String name = file.getName();
		return name.matches("^R[0-9]{8}-[0-9]{4}__[0-9]+__TID" + tId + "_.+?$")
				|| name.matches("^E[0-9]{8}-[0-9]{4}__[0-9]+__TID" + tId + "_.+?$");
	}

}

package com.dorvatix.services.files;

import com.dorvatix.utils.Settings;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

/**
 * Accepts file names matching the following patterns:
 * 
 * P files: P + yyyyMMdd-hhmm + "__" + number + "__" + rest
 * W files: W + yyyyMMdd-hhmm + "__" + number + "__" + rest, only when older than the retry interval
 */
public class ProcessorFileFilter implements FileFilter {
	
	/**
	 * P files pass at once. W files pass only when unmodified for the retry interval, e.g. 5
	 * minutes requires over 300000 ms.
	 */
	@Override
	public boolean accept(File file) {
		String name = file.getName();
		Date now = new Date();
		return name.matches("^P[0-9]{8}-[0-9]{4}__[0-9]+__.+?$")
				||
				(name.matches("^W[0-9]{8}-[0-9]{4}__[0-9]+__.+(\\.[0-9]+)?$")
				&&
				file.lastModified() < now.getTime() - Settings.getRetryIntervalMinutes()*60*1000);
	}

}

/*
 * Accepts only plain files whose leading number is greater than the given version, which selects
 * the scripts newer than it.
 */
package com.dorvatix.schemamigration;

import java.io.File;
import java.io.FileFilter;

public class SQLScriptFilter implements FileFilter {

	private int version;
	
	public SQLScriptFilter(int version) {
		this.version = version;
	}
	
	@Override
	public boolean accept(File file) {
		if (file.isDirectory())
			return false;
		
		// Names must contain a hyphen, so "12-add.sql" yields 12.
		String number = file.getName().substring(0, file.getName().indexOf("-"));
		return version < Integer.parseInt(number);
	}
}

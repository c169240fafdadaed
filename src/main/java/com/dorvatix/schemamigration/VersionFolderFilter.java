package com.dorvatix.schemamigration;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Filter comparator used to scan files from SQL diff folder Version folder are
 * digit.digit.digit format<br/>
 * 
 * e.g. 1.0.0, 1.2.1, 1.11.1
 * 
 */
public class VersionFolderFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {

			String name = file.getName();
			// Each part is one or two digits and the whole name must match, so "1.11.1" passes and
			// "1.100.0" or "1.0" do not.
			Pattern pattern = Pattern.compile("\\d{1,2}[.]\\d{1,2}[.]\\d{1,2}");
			Matcher matcher = pattern.matcher(name);
			return matcher.matches();
		}

		return false;
	}
}

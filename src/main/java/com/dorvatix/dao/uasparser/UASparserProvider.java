/*
 * Lazily creates one shared UASparser under a class lock on the first call, and attaches an
 * OnlineUpdater with a one-day period.
 */
package com.dorvatix.dao.uasparser;

import com.dorvatix.utils.Settings;

import java.util.concurrent.TimeUnit;

public class UASparserProvider {

	private static UASparser parser = null; 
	
	public static synchronized UASparser load() {
		if (parser == null) {
			parser = new UASparser();			
			new OnlineUpdater(parser, Settings.getUdgerKey(), Settings.getUdgerLocation(), 1L, TimeUnit.DAYS);
		}
		return parser;
	}
	
}

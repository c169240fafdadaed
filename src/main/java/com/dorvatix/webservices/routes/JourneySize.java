/*
 * Returns one of the two package sizes the file handler reports for a session on a date. It picks
 * the first element of the size array when the tar path value is 1 and the second for any other
 * value.
 */
package com.dorvatix.webservices.routes;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.services.files.FileHandler;
import com.dorvatix.utils.ProcessorUtils;

import org.apache.commons.lang.exception.ExceptionUtils;

import spark.Request;
import spark.Response;

public class JourneySize extends BasicRoute {
	@Autowired(type = AutowiredType.SERVICE)
	FileHandler fileHandler;

	public JourneySize(String route, Integer threadId) {
		super(route, threadId);
	}

	@Override
	public Object handle(Request rqst, Response rspns) {
		Integer websiteId = ProcessorUtils.parseInt(rqst.params(":websiteId"));
		Long sessionId = ProcessorUtils.parseLong(rqst.params(":sessionId"));
		int tar = ProcessorUtils.parseInt(rqst.params(":tar"));
		String date = rqst.params(":date");

		try {
			long[] sizes = fileHandler.getPackageSize(websiteId, date, sessionId);
			// Example: tar=1 returns sizes[0], and tar=0 or tar=2 returns sizes[1]. The path
			// values are parsed before the try, so failures there do not become a 500 in this
			// method.
			if (tar == 1) {
				return sizes[0];
			} else {
				return sizes[1];
			}
		} catch (Exception e) {
			rspns.status(500);
			return ExceptionUtils.getStackTrace(e);
		}
	}
}

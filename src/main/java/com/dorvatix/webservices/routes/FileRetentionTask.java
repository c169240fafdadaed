/*
 * Deletes a website's stored files up to a retention date, using the website id and date from the
 * path; it answers 200 with OK, or 500 with the stack trace if parsing or deleting throws.
 */
package com.dorvatix.webservices.routes;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.DecibelDateFormatter;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.services.files.FileHandler;
import com.dorvatix.utils.ProcessorUtils;

import java.util.Date;

import org.apache.commons.lang.exception.ExceptionUtils;

import spark.Request;
import spark.Response;

public class FileRetentionTask extends BasicRoute {
	@Autowired(type = AutowiredType.SERVICE)
	FileHandler fileHandler;

	public FileRetentionTask(String route, Integer threadId) {
		super(route, threadId);
	}

	@Override
	public Object handle(Request rqst, Response rspns) {
		DecibelDateFormatter sdf = new DecibelDateFormatter();
		Integer websiteId = ProcessorUtils.parseInt(rqst.params(":websiteId"));

		try {
			// The date is parsed inside the try, so a date path value that cannot be parsed
			// becomes a 500 reply carrying the stack trace. The website id is parsed before the
			// try.
			Date date = sdf.parse(rqst.params(":date"));
			fileHandler.retentionDelete(websiteId, date);
			rspns.status(200);
			return "OK";
		} catch (Exception e) {
			rspns.status(500);
			return ExceptionUtils.getStackTrace(e);
		}
	}
}

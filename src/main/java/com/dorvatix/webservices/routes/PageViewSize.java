/*
 * Returns the size the file handler computes for one page view's gzip tar. The page view is found
 * by session id, website id, page view id and date string, all taken from the path. The path
 * values are parsed before the try, so only failures in the handler call become a 500 with the
 * stack trace.
 */
package com.dorvatix.webservices.routes;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.services.files.FileHandler;
import com.dorvatix.services.files.JourneyGeneratorService;
import com.dorvatix.utils.ProcessorUtils;

import org.apache.commons.lang.exception.ExceptionUtils;

import spark.Request;
import spark.Response;

public class PageViewSize extends BasicRoute {
	@Autowired(type = AutowiredType.SERVICE)
	JourneyGeneratorService journeyGeneratorService;
	@Autowired(type = AutowiredType.SERVICE)
	FileHandler fileHandler;

	public PageViewSize(String route, Integer threadId) {
		super(route, threadId);
	}

	@Override
	public Object handle(Request rqst, Response rspns) {
		Integer websiteId = ProcessorUtils.parseInt(rqst.params(":websiteId"));
		Long sessionId = ProcessorUtils.parseLong(rqst.params(":sessionId"));
		Long pageViewId = ProcessorUtils.parseLong(rqst.params(":pageViewId"));
		String date = rqst.params(":date");

		try {
			// The argument order differs from the order in which the values are read: the session
			// id comes before the website id here.
			return fileHandler.getGZIPTarPageViewSize(sessionId, websiteId, pageViewId, date);
		} catch (Exception e) {
			rspns.status(500);
			return ExceptionUtils.getStackTrace(e);
		}
	}
}

/*
 * Returns the stored HTML data for one page view, marked as JSON. The website, session and page
 * view ids and a date string come from the path and are passed to the journey generator service.
 */
package com.dorvatix.webservices.routes;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.services.files.JourneyGeneratorService;
import com.dorvatix.utils.ProcessorUtils;

import org.apache.commons.lang.exception.ExceptionUtils;

import spark.Request;
import spark.Response;

public class HTMLGet extends BasicRoute {
	@Autowired(type = AutowiredType.SERVICE)
	JourneyGeneratorService journeyGeneratorService;

	public HTMLGet(String route, Integer threadId) {
		super(route, threadId);
	}

	@Override
	public Object handle(Request rqst, Response rspns) {
		try {
			// The content type is set first, so even the 500 stack-trace reply below goes out
			// labelled application/json.
			rspns.type("application/json");
			Integer websiteId = ProcessorUtils.parseInt(rqst.params(":websiteId"));
			Long sessionId = ProcessorUtils.parseLong(rqst.params(":sessionId"));
			// The date is passed on as the raw path string, while the ids are parsed into numbers.
			String date = rqst.params(":date");
			Long pageViewId = ProcessorUtils.parseLong(rqst.params(":pageViewId"));
			return journeyGeneratorService.getHTMLData(websiteId, sessionId, date, pageViewId);
		} catch (Exception e) {
			rspns.status(500);
			return ExceptionUtils.getStackTrace(e);
		}
	}
}

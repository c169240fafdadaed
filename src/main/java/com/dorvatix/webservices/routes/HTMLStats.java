/*
 * Reports the pending HTML counts from the stats service as a JSON string. A BaseException answers
 * 500 with its full message, and any other exception answers 500 with its stack trace.
 */
package com.dorvatix.webservices.routes;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.exceptions.BaseException;
import com.dorvatix.services.stats.StatsService;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.commons.lang.exception.ExceptionUtils;

import spark.Request;
import spark.Response;

public class HTMLStats extends BasicRoute {
	@Autowired(type = AutowiredType.SERVICE)
	StatsService statsService;
	private ObjectMapper mapper = new ObjectMapper();

	public HTMLStats(String path, Integer threadId) {
		super(path, threadId);
		mapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
	}

	@Override
	public java.lang.Object handle(Request request, Response response) {
		try {
			// Set HTTP Status code
			response.status(200);
			// If fetching or serialising fails, either catch branch overwrites the 200 set just
			// above.
			return mapper.writeValueAsString(statsService.getPendingHTMLNumbers());
		} catch (BaseException e) {
			response.status(500);
			return e.getFullMessage();
		} catch (Exception e) {
			response.status(500);
			return ExceptionUtils.getStackTrace(e);
		}
	}

}

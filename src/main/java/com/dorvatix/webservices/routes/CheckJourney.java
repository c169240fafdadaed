/*
 * Checks the journey file of one session. It reads the website and session ids from the path, gets
 * a pooled client for the website and asks the journey generator service to check the file. It
 * answers "OK" with status 200, or status 500 with the stack trace.
 */
package com.dorvatix.webservices.routes;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.services.files.JourneyGeneratorService;
import com.dorvatix.utils.ProcessorUtils;

import org.apache.commons.lang.exception.ExceptionUtils;

import spark.Request;
import spark.Response;

public class CheckJourney extends BasicRoute {

	@Autowired(type=AutowiredType.SERVICE)
	JourneyGeneratorService journeyGeneratorService;
	
	public CheckJourney(String route, Integer threadId) {
		super(route, threadId);
	}

	@Override
	public Object handle(Request rqst, Response rspns) {
		Integer websiteId = ProcessorUtils.parseInt(rqst.params(":websiteId"));
    	
    	Long sessionId = ProcessorUtils.parseLong(rqst.params(":sessionId"));
    	
    	try {
	    	DBInfo c = getClient(websiteId);
	    	journeyGeneratorService.checkJourneyFile(sessionId, c);
	    	
	    	rspns.status(200);
	    	// The pooled connections are closed only on success.
	    	closeConnections();
	    	return "OK";
    	} catch (Exception e) {
    		rspns.status(500);
    		return ExceptionUtils.getStackTrace(e);
    	}
	}
}

/*
 * Reads a JSON snapshot from the request body into SnapshotData and looks up the database client
 * for its website id. It then saves the snapshot's patches as a page view through the journey
 * generator service. The list of strings the service returns is the reply; if mapping, lookup or
 * saving throws, it answers 500 with the stack trace.
 */
package com.dorvatix.webservices.routes;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.services.files.JourneyGeneratorService;
import com.dorvatix.services.files.beans.SnapshotData;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;

import spark.Request;
import spark.Response;

public class FileWrite extends BasicRoute {
	private ObjectMapper mapper = new ObjectMapper();
	@Autowired(type = AutowiredType.SERVICE)
	JourneyGeneratorService journeyGeneratorService;

	public FileWrite(String route, Integer threadId) {
		super(route, threadId);
	}

	@Override
	public Object handle(Request rqst, Response rspns) {
		String body = rqst.body();

		try {
			SnapshotData data = mapper.readValue(body, SnapshotData.class);
			DBInfo client = getClient(data.getWebsiteId());
			List<String> patches = journeyGeneratorService.savePageView(data.getWebsiteId(), data.getPageViewId(),
					data.getPatches(), false, client);

			// No status is set on success, so the framework's default status of 200 applies to the
			// returned list.
			return patches;
		} catch (Exception e) {
			rspns.status(500);
			return ExceptionUtils.getStackTrace(e);
		}
	}
}

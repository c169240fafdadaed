/*
 * Runs a named task and passes it every query parameter as a JSON object. The TaskRunnerService is
 * built once per route from the route's thread id and the inherited account service. A result
 * beginning with 'Error on' answers 500; any other result answers 200.
 */
package com.dorvatix.webservices.routes;

import com.dorvatix.services.taskrunner.TaskRunnerService;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.json.JSONObject;

import spark.Request;
import spark.Response;

public class TaskRunner extends BasicRoute {
	TaskRunnerService service;

	public TaskRunner(String path, Integer threadId) {
		super(path, threadId);
		this.service = new TaskRunnerService(threadId, accountService);
	}

	@Override
	public Object handle(Request rqst, Response rspns) {
		String taskName = rqst.params(":taskName");

		try {
			JSONObject params = new JSONObject();

			for (String key : rqst.queryParams()) {
				// Each query key is mapped to its first value as a string.
				params.put(key, rqst.queryParams(key));
			}

			String taskResult = this.service.runTask(taskName, params);

			if (taskResult.startsWith("Error on")) {
				rspns.status(500);
			} else {
				rspns.status(200);
			}

			return taskResult;
		} catch (Exception e) {
			rspns.status(500);
			return ExceptionUtils.getStackTrace(e);
		}
	}
}

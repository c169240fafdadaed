/*
 * Returns the log text a named task leaves in the temp directory, read from the file named after
 * the task followed by Log.txt.
 */
package com.dorvatix.webservices.routes;

import com.dorvatix.services.taskrunner.TaskRunnerService;
import com.dorvatix.utils.ProcessorUtils;
import com.dorvatix.utils.Settings;

import java.io.File;
import java.io.IOException;

import spark.Request;
import spark.Response;

public class TaskStatus extends BasicRoute {
	TaskRunnerService service;

	public TaskStatus(String path, Integer threadId) {
		super(path, threadId);
		this.service = new TaskRunnerService(threadId, accountService);
	}

	@Override
	public Object handle(Request rqst, Response rspns) {
		String taskName = rqst.params(":taskName");
		// Example: taskName 'cleanup' reads cleanupLog.txt in the temp path. The name goes into
		// the path as given.
		final File result = new File(Settings.getTempPath() + File.separator + taskName + "Log.txt");

		try {
			rspns.status(200);
			return ProcessorUtils.readExact(result);
		} catch (IOException ex) {
			rspns.status(404);
			return "Task has never run in this server";
		}
	}
}

/*
 * Runs retention jobs for one account on demand. It loads all retention entries from the inherited
 * account service and finds the first entry whose account number equals the :account path value.
 * It then dispatches on :type to account, heatmap, file or proxy retention, or runs all four in
 * that order. One global connection is opened per request, shared by every step, and closed in the
 * finally block whatever the outcome.
 */
package com.dorvatix.webservices.routes;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.dao.accounts.entities.RetentionEntity;
import com.dorvatix.db.DBFactory;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.services.files.FileHandler;
import com.dorvatix.services.retention.RetentionService;

import java.io.File;
import java.sql.Connection;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;

import spark.Request;
import spark.Response;

public class RetentionTask extends BasicRoute {
	@Autowired(type = AutowiredType.SERVICE)
	RetentionService retentionService;
	@Autowired(type = AutowiredType.SERVICE)
	FileHandler fileHandler;

	public RetentionTask(String route, Integer threadId) {
		super(route, threadId);
	}

	@Override
	public Object handle(Request rqst, Response rspns) {
		String accountNumber = rqst.params(":account");
		// With no type parameter every retention step runs. An unknown type matches no case, does
		// nothing and still answers OK.
		String retentionType = rqst.params(":type") != null ? rqst.params(":type") : "all";

		Connection connection = null;
		try {
			List<RetentionEntity> accounts = accountService.getRetentionElements();
			// The retention file is loaded from the jar before any account is matched, and only
			// account retention uses it.
			File retentionFile = fileHandler.getFileFromJar("json", "json");
			connection = DBFactory.openGlobalConnection();

			for (RetentionEntity account : accounts) {
				// Account numbers are compared by string equality. If none matches, no work is
				// done and the response is still 200 OK.
				if (account.getAccountNumber().equals(accountNumber)) {
					switch (retentionType) {
					case "account":
						retentionService.accountRetention(account, retentionFile, connection);
						break;
					case "heatmap":
						retentionService.heatmapRetention(account, connection);
						break;
					case "file":
						retentionService.fileRetention(account, connection);
						break;
					case "proxy":
						retentionService.runEnterpriseProxyRetention(account, connection);
						break;
					case "all":
						retentionService.accountRetention(account, retentionFile, connection);
						retentionService.heatmapRetention(account, connection);
						retentionService.fileRetention(account, connection);
						retentionService.runEnterpriseProxyRetention(account, connection);
						break;
					}
					// The loop stops after the first matching account, so only the first of any
					// duplicate account numbers is processed.
					break;
				}
			}

			rspns.status(200);

			return "OK";
		} catch (Exception e) {
			rspns.status(500);
			return ExceptionUtils.getStackTrace(e);
		} finally {
			// This runs on success and on failure; the connection is still null if the code threw
			// before opening it.
			DBFactory.close(connection);
		}
	}
}

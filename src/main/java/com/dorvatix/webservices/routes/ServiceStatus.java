/*
 * Builds a JSON health report for three services. For each service it runs a status script, then
 * scans the service's log from the end for an idle/blocked warning and the last timestamped entry;
 * the first service also gets a pending file count. It then finds the newest session creation time
 * across every property of every account. These facts become, per service, a diagnostic text and
 * an optional START or RESTART action. Null fields are left out of the JSON because of the
 * NON_NULL setting.
 */
package com.dorvatix.webservices.routes;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.base.CMDExecution;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.PropertyInfo;
import com.dorvatix.dao.filtering.SessionFiledataDAO;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.exceptions.BaseException;
import com.dorvatix.services.files.FileTransferService;
import com.dorvatix.utils.ProcessorUtils;
import com.dorvatix.utils.Settings;
import com.dorvatix.webservices.beans.ServiceStatusBean;
import com.dorvatix.webservices.beans.StatusBean;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.joda.time.DateTime;

import spark.Request;
import spark.Response;

public class ServiceStatus extends BasicRoute {
	// Beware of the order!!
	String[] services = new String[] { "da_processing", "da_post_processing", "da_webservices" };
	/**
	 * Log lines containing this prefix count as entries, and the text before the prefix is taken
	 * as the entry's timestamp.
	 */
	private final String pattern = "com.dorvatix";
	/**
	 * This is the default last-log text. It stays when no timestamped line is found, and is later
	 * read as a sign that the service is unresponsive.
	 */
	private static final String NO_TRANSACTIONS = "No transaction detected!!";
	private ObjectMapper mapper = new ObjectMapper();
	@Autowired
	private SessionFiledataDAO sessionFileserverDAO;
	@Autowired(type = AutowiredType.SERVICE)
	private FileTransferService fileTransferService;

	public ServiceStatus(String path, Integer threadId) {
		super(path, threadId);
		mapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
	}

	@Override
	public Object handle(Request rqst, Response rspns) {
		try {
			StatusBean result = new StatusBean();
			List<ServiceStatusBean> beans = new ArrayList<ServiceStatusBean>();

			for (String service : services) {
				// The script receives the service name as its only argument.
				String script = Settings.getPythonPath() + File.separator + "checkServiceStatus.sh";
				String[] cmd = { script, service };
				String serviceStatus = CMDExecution.executeCMD(cmd, true, false);
				ServiceStatusBean bean = new ServiceStatusBean();
				bean.setService(service);
				// The leading service name is cut off the script output, so output of the form
				// 'name status' leaves just the status. Output shorter than the name throws and
				// turns the whole report into a 500.
				bean.setServiceStatus(serviceStatus.substring(service.length()).trim());

				String logOutput = ProcessorUtils.readExact(new File("/var/log/upstart/" + service + ".log"));
				List<String> logSplitted = Arrays.asList(logOutput.split("\n"));
				boolean warning = false;
				bean.setLastLogEntry(NO_TRANSACTIONS);

				if (!logSplitted.isEmpty()) {
					// Walks backwards from the newest line. Any idle/blocked line met before the
					// stopping point sets the warning. The walk stops at the first line from the
					// end that holds the prefix and has AM or PM in the text before it.
					for (int i = logSplitted.size() - 1; i >= 0; i--) {
						String value = logSplitted.get(i);

						if (value.contains("idle/blocked")) {
							warning = true;
						} else if (value.contains(pattern)) {
							// Example: '10:15:02 AM com.dorvatix.Foo run' gives '10:15:02 AM' as
							// the last log entry.
							String subString = value.substring(0, value.indexOf(pattern)).trim();

							if (subString.contains("AM") || subString.contains("PM")) {
								bean.setLastLogEntry(subString);
								break;
							}
						}
					}
				}

				// Only the first service in the array gets a pending file count; the diagnostics
				// below also key on positions 0 and 2, which is why the order matters.
				if (service.equals(services[0])) {
					bean.setPendingFiles(fileTransferService.getNumberOfPendingFiles());
				}

				bean.setWarning(warning);
				beans.add(bean);
			}

			result.setServiceStatus(beans);
			// When this count is zero, the stale-session and unresponsive diagnostics below can
			// never fire.
			result.setActiveWebsites(accountService.getWebsites().size());

			long lastSession = 0;

			// Keeps the largest last-session creation date over every property of every account,
			// and stays 0 when there are none.
			for (AccountInfo account : accountService.getAccountList()) {
				DBInfo client = account.generateDBInfo();
				// Each account gets a pooled connection for this route's thread id. Any exception
				// skips the later closeAllConnections call.
				client.setConnection(ConnectionPool.getConnection(account, this.threadId));
				for (PropertyInfo property : account.getProperties()) {
					// One client object is reused for all of an account's properties; only the
					// website id changes between queries.
					client.setWebsiteId(property.getId());
					long date = sessionFileserverDAO.getLastSessionCreatedDate(client);

					if (date > lastSession) {
						lastSession = date;
					}
				}
			}

			result.setLastSessionTime(lastSession);
			DateTime date = new DateTime();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date.minusHours(1).toDate());
			// The cutoff is one hour ago in epoch seconds. It is compared with lastSession, so
			// that value must also be in seconds.
			long time = calendar.getTimeInMillis() / 1000;

			// If no session for the past hour
			// 1. Check there are threads running
			// 2. Check if there are pending sessions to process
			for (ServiceStatusBean bean : result.getServiceStatus()) {
				String action = null;
				StringBuilder diagnostic = new StringBuilder();

				// A warning together with a stale last session means threads are ending. Only the
				// first service is restarted for this, and only when it has pending files.
				if (bean.isWarning() && lastSession < time) {
					diagnostic.append("Threads are being ended;");

					// Restart service if there are pending sessions to be
					// processed
					if (bean.getService().equals(services[0]) && bean.getPendingFiles() > 0) {
						action = "RESTART";
					}
				}

				// Example: with the last session two hours ago and one active website, this note
				// is added to the first service only.
				if (bean.getService().equals(services[0]) && lastSession < time && result.getActiveWebsites() > 0) {
					diagnostic.append("Last processed session from more than 1 hour ago;");
				}

				// A log with no timestamped entry marks the service unresponsive, but only the
				// third service gets RESTART for it.
				if (bean.getLastLogEntry().equals(NO_TRANSACTIONS) && result.getActiveWebsites() > 0) {
					diagnostic.append("Service seems unresponsive;");

					if (bean.getService().equals(services[2])) {
						action = "RESTART";
					}
				}

				// A stopped service gets the START action
				if (bean.getServiceStatus().contains("stop")) {
					diagnostic.append("Service is stopped;");
					// START is assigned last, so it replaces any RESTART chosen above.
					action = "START";
				}

				// A service with no findings reports OK. Its action stays null, so it is left out
				// of the JSON.
				if (diagnostic.toString().equals("")) {
					diagnostic.append("OK");
				}

				bean.setInfo(diagnostic.toString());
				bean.setAction(action);
			}

			closeAllConnections();

			return mapper.writeValueAsString(result);
		} catch (BaseException e) {
			rspns.status(500);
			return e.getFullMessage();
		} catch (Exception e) {
			rspns.status(500);
			return ExceptionUtils.getStackTrace(e);
		}
	}
}

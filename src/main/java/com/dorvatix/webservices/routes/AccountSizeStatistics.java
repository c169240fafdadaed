/*
 * Serves account size statistics as a JSON array. The constructor prepares one client for the
 * stats database. Each request reads the rows through the injected stats service, wraps each row
 * in a StatsBean and serializes the list. Any failure answers with status 500 and a plain text
 * body: the full message for a BaseException, otherwise the stack trace.
 */
package com.dorvatix.webservices.routes;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.stats.entities.AccountSizes;
import com.dorvatix.db.DBFactory;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.exceptions.BaseException;
import com.dorvatix.services.stats.StatsService;
import com.dorvatix.webservices.beans.StatsBean;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;

import spark.Request;
import spark.Response;

public class AccountSizeStatistics extends BasicRoute {
	
	@Autowired(type=AutowiredType.SERVICE)
	StatsService statsService;
	private DBInfo statsClient;
	
	private ObjectMapper mapper = new ObjectMapper();
	
	public AccountSizeStatistics(String route, Integer threadId) {
		super(route, threadId);
		
		mapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
		
		// The client is built once, while the route is constructed, and every request reuses it.
		// The thread id stored is that of the constructing thread, not of the threads that later
		// handle requests.
		statsClient = new DBInfo();
		statsClient.setThreadId((int) Thread.currentThread().getId());
		statsClient.setDaAccount("server_stats");
		try {
			statsClient.setConnection(DBFactory.getStatsConnection());
		} catch (Exception e) {
		}
		
	}

	@Override
	public Object handle(Request rqst, Response rspns) {
		try {
			rspns.type("application/json");
			List<AccountSizes> stats = statsService.getAccountSizeStats(statsClient);
			
			List<StatsBean> results = new ArrayList<StatsBean>();
			for (AccountSizes s: stats) {
				results.add(new StatsBean(s));
			}
			
			// Pooled connections for this route's threadId are closed only on the success path,
			// before serialization.
			closeAllConnections();
			return mapper.writeValueAsString(results);
		} catch (BaseException e) {
			rspns.status(500);
			return e.getFullMessage();
		} catch (Exception e) {
			rspns.status(500);
			return ExceptionUtils.getStackTrace(e);
		}
	}

}

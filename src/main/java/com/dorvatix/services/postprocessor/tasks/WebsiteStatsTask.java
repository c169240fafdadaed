/*
 * Hourly, for each account served by this host, opens a pooled connection for that account and
 * this thread. For each property it saves stats and generates browser and page stats, writing
 * through the server_stats client. It then generates account size stats and closes the account
 * connection. Every connection left for the thread is closed when the pass ends.
 */
package com.dorvatix.services.postprocessor.tasks;

import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.PropertyInfo;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.db.DBFactory;
import com.dorvatix.exceptions.BaseException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.services.accounts.AccountException;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.stats.StatsService;

import java.util.List;

public class WebsiteStatsTask extends TaskAbstractClass {

	StatsService statsService;
	AccountService accountService;
	private DBInfo statsClient;
	
	private static final DILogger LOG = new DILogger(WebsiteStatsTask.class.getName());

	/**
	 * The StatsService and the stats client take the id of the thread constructing the task. If
	 * the server_stats connection fails, it is logged and the client has no connection.
	 */
	public WebsiteStatsTask(AccountService accountService) throws AccountException {
		this.statsService = new StatsService((int) Thread.currentThread().getId());
		this.accountService = accountService;
		statsClient = new DBInfo();
		statsClient.setThreadId((int) Thread.currentThread().getId());
		statsClient.setDaAccount("server_stats");
		try {
			statsClient.setConnection(DBFactory.getStatsConnection());
		} catch (Exception e) {
			LOG.error("Error while connecting to server_stats", e);
		}
	}

	/**
	 * Uses the given services; this stats client gets neither a thread id nor a connection.
	 */
	public WebsiteStatsTask(StatsService statsService, AccountService accountService) {
		this.statsService = statsService;
		this.accountService = accountService;
		statsClient = new DBInfo();
	}

	@Override
	public int getRetryInterval() {
		return 3600000;
	}// Every 60 minutes

	public void runTask() {
		try {
			// Get all the accounts, because we are going to update all the information.
			List<AccountInfo> accounts = accountService.getAllAccountInfoList();
			
			for (AccountInfo account : accounts) {
				if(account.getFileServer().equals(ConnectionPool.getHostname())){
					DBInfo c = account.generateDBInfo();
					// open account connection
					c.setConnection(ConnectionPool.getConnection(account, (int) Thread.currentThread().getId()));

					for (PropertyInfo property : account.getProperties()) {
						int websiteId = property.getId();
						c.setWebsiteId(websiteId);
	
						statsService.saveStats(account.getAccountNumber(), websiteId, property.isLogStats(), c, statsClient);
						statsService.generateBrowserStats(statsClient, c);
						statsService.generatePageStats(statsClient, c);
					}
	
					// Generate the general stats of the account
					statsService.generateAccountSizeStats(account, statsClient, c);
	
					// reset account connection
					ConnectionPool.closeConnection(account, (int) Thread.currentThread().getId());
				}
			}
			LOG.forceLog("Finished journey flags stats task");
		} catch (BaseException e) {
			LOG.severe(e.getFullMessage());
		} catch (Exception e) {
			LOG.severe("Error on journey flags task", e);
		} finally {
			// Also releases any account connection left open when an exception skipped
			// closeConnection.
			ConnectionPool.closeThreadConnections((int) Thread.currentThread().getId());
		}
	}
}

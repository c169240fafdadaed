/*
 * Starts the post-processing service. It waits until the database accepts a connection, updates
 * the accounts, and then holds until the SQL updater reports completion before launching the
 * background tasks, which all share one AccountService. The close-journey task is started before
 * its watcher, which receives it. Any exception along the way is logged and ends main, so tasks
 * after the failing step are not started.
 */
package com.dorvatix.services.postprocessor;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.db.DBFactory;
import com.dorvatix.logging.DILogger;
import com.dorvatix.schemamigration.UpdaterService;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.postprocessor.tasks.AccountRetentionTask;
import com.dorvatix.services.postprocessor.tasks.AssetsTask;
import com.dorvatix.services.postprocessor.tasks.ClickInfoRecoveryTask;
import com.dorvatix.services.postprocessor.tasks.CreditsTask;
import com.dorvatix.services.postprocessor.tasks.FileRetentionTask;
import com.dorvatix.services.postprocessor.tasks.HeatmapRetentionTask;
import com.dorvatix.services.postprocessor.tasks.MetricsStatsTask;
import com.dorvatix.services.postprocessor.tasks.PartitionDataMigrationTask;
import com.dorvatix.services.postprocessor.tasks.PreSegmentTask;
import com.dorvatix.services.postprocessor.tasks.ProxyRetentionTask;
import com.dorvatix.services.postprocessor.tasks.WebsiteStatsTask;
import com.dorvatix.services.postprocessor.threads.CloseJourneyTask;
import com.dorvatix.services.postprocessor.threads.CloseJourneyThread;
import com.dorvatix.utils.Settings;
import com.mysql.jdbc.exceptions.jdbc4.CommunicationsException;

import java.sql.Connection;
import java.sql.SQLException;

public class MainPostProcessor {

	private MainPostProcessor() {
	}

	private static final DILogger LOG = new DILogger(
			MainPostProcessor.class.getName());

	
	public static void main(String[] args) {
		try {
			checkConnection();
			AccountService accountService = new AccountService(0);
			accountService.updateAccounts();
			UpdaterService updater = new UpdaterService(30000);
			// Gives the updater 5 seconds, then polls every 2 seconds, because the tasks below
			// must not start before the schema update finishes.
			Thread.sleep(5000);
			while (!updater.isUpdateFinished()) {
				LOG.forceLog("Waiting for SQL update to be finished...");
				Thread.sleep(2000);
			}
			new WebsiteStatsTask(accountService).start();
			new MetricsStatsTask(accountService).start();
			new PreSegmentTask(accountService).start();
			new CreditsTask(accountService).start();
			new AccountRetentionTask(accountService).start();
			new HeatmapRetentionTask(accountService).start();
			new FileRetentionTask(accountService).start();
			new ProxyRetentionTask(accountService).start();
			new ClickInfoRecoveryTask(accountService).start();
			new PartitionDataMigrationTask(accountService).start();
			// The watcher below is handed this instance, so it must be created and started first.
			CloseJourneyTask task = new CloseJourneyTask(30001, accountService);
			task.start();
			//closing watcher to start after close journy task has been started
			new CloseJourneyThread(30002, task, accountService).start();
			// Asset fetching runs only when proxy fetch is enabled in settings.
			if(Settings.isProxyFetchEnabled()) new AssetsTask(accountService).start();
		} catch (Exception e) {
			LOG.severe("Error on post processor", e);
		}

	}
	
	/**
	 * Probes the database with the configured credentials until a connection opens, then closes
	 * that connection at once.
	 */
	public static void checkConnection() throws SQLException, InterruptedException{
		DBInfo c = new DBInfo();
		c.setHost(Settings.getDbUrl());
		c.setDaAccount("da-xxxxx");
		c.setUsername(Settings.getDbUsername());
		c.setPassword(Settings.getDbPassword());
		Connection conn = null;
		int i = 1;
		// Retries without limit, 2 seconds apart, but only on CommunicationsException; any other
		// SQLException goes straight to the caller.
		while (conn == null) {
			try {
				conn = DBFactory.openConnection(c);
			} catch (CommunicationsException e) {
				LOG.info(String.format("Cannot get MySQL connection on %d attempt, will retry in 2 sec", i));
				i++;
				Thread.sleep(2000);
			}
		}
		c.setConnection(conn);
		DBFactory.close(conn);
	}
}

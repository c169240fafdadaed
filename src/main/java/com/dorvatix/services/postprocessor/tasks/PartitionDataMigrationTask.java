/*
 * Moves old click, scroll and hover data for every account whose file server is this host, running
 * again every two seconds once a pass ends. Accounts with a split database are handled once per
 * property, with each property's id set on the shared DBInfo. Other accounts are handled once per
 * account. A configured priority property is migrated first, and then again in the full pass. All
 * accounts share one global connection, which is closed when the pass ends.
 */
package com.dorvatix.services.postprocessor.tasks;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.PropertyInfo;
import com.dorvatix.dao.filtering.ClickinfoDAO;
import com.dorvatix.dao.filtering.HoverViewDAO;
import com.dorvatix.dao.filtering.ScrollViewDAO;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.db.DBFactory;
import com.dorvatix.logging.DILogger;
import com.dorvatix.reflection.ReflectionUtils;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.utils.Settings;

import java.sql.Connection;
import java.util.List;

public class PartitionDataMigrationTask extends TaskAbstractClass {

	AccountService accountService;

	@Autowired
	ClickinfoDAO clickInfoDAO;

	@Autowired
	HoverViewDAO hoverViewDAO;

	@Autowired
	ScrollViewDAO scrollViewDAO;

	private static final DILogger LOG = new DILogger(PartitionDataMigrationTask.class.getName());

	public PartitionDataMigrationTask(AccountService accountService) {
		this.accountService = accountService;
		// Fills the @Autowired DAO fields, keyed by the id of the thread constructing the task.
		ReflectionUtils.autowireFields(this, (int) Thread.currentThread().getId());
	}

	@Override
	public int getRetryInterval() {
		return 2000;
	}// Every 2 seconds

	@Override
	public void runTask() {
		Connection conn = null;
		try {
			List<AccountInfo> accounts = accountService.getAllAccountInfoList();
			// If any step throws, the rest of the accounts are skipped until the next run, and the
			// finally block still closes this connection.
			conn = DBFactory.openGlobalConnection();
			// A positive migration priority is handled before the full account pass. The setting
			// names a property, whose account is looked up.
			if (Settings.getPropertyMigrationPriority() > 0) {
				
				AccountInfo account = accountService.getAccountFromFullList(Settings.getPropertyMigrationPriority());
				// An account only matches when its file server equals this host's name, so each
				// host migrates the accounts it serves.
				if(account.getFileServer().equals(ConnectionPool.getHostname())){
					if (account.isSplitDatabase()) {
						DBInfo c = account.generateDBInfo();
						c.setConnection(conn);
						int websiteId = Settings.getPropertyMigrationPriority();
						c.setWebsiteId(websiteId);
						// Click data is moved by its "curtime" column, and scroll and hover data
						// by "starttime".
						clickInfoDAO.moveOldData("curtime", c);
						scrollViewDAO.moveOldData("starttime", c);
						hoverViewDAO.moveOldData("starttime", c);
					}
				}
			}
			for (AccountInfo account : accounts) {
				if(account.getFileServer().equals(ConnectionPool.getHostname())){
					DBInfo c = account.generateDBInfo();
					c.setConnection(conn);
					if (account.isSplitDatabase()) {
						for (PropertyInfo property : account.getProperties()) {
							// Move old data per property. This is made if the
							// account has a separated database
							int websiteId = property.getId();
							c.setWebsiteId(websiteId);
							clickInfoDAO.moveOldData("curtime", c);
							scrollViewDAO.moveOldData("starttime", c);
							hoverViewDAO.moveOldData("starttime", c);
						}
					} else {
						// The website id is not set on this path, so each table is moved once for
						// the whole account.
						clickInfoDAO.moveOldData("curtime", c);
						scrollViewDAO.moveOldData("starttime", c);
						hoverViewDAO.moveOldData("starttime", c);
					}
				}
			}
		} catch (Exception e) {
			// Log errors
			LOG.severe("Error while moving partitioned data", e);
		} finally {
			DBFactory.close(conn);
		}

	}
}

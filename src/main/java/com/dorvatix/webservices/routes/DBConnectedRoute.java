/*
 * Gives its subclasses one shared global database connection instead of pooled ones. A background
 * thread wakes every five minutes and, if the route has been idle for longer than that, refreshes
 * the accounts and sends a trivial query so the connection stays open. getClient(int, long)
 * records each use in lastUsage, which the thread reads.
 */
package com.dorvatix.webservices.routes;

import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.db.DBFactory;
import com.dorvatix.logging.DILogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.joda.time.DateTime;

public abstract class DBConnectedRoute extends BasicRoute {
	
	Connection connection;
	private DateTime lastUsage;
	
	private final static DILogger LOG = new DILogger(DBConnectedRoute.class.getName());

	public DBConnectedRoute(String path, Integer threadId) {
		super(path, threadId);
		
		try {
			connection = DBFactory.openGlobalConnection();
		} catch (Exception e) {
			LOG.severe("Error while connection to DB", e);
		}
		
		//thread for keeping the connection open
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					while (true) {
						Thread.sleep(300000l);
						
						keepConnectionAlive();
					}
				} catch (InterruptedException ex) {
					LOG.severe("Error while keeping connection open", ex);
				} 
			}
		}).start();
		
		// The thread's first check comes five minutes after it starts, so lastUsage is set before
		// the thread reads it.
		lastUsage = DateTime.now();
		
	}
	
	@Override
	public DBInfo getClient(int websiteId, long date) throws SQLException {
		AccountInfo account = accountService.getAccountFromFullList(websiteId);
		if (account != null) {
			DBInfo c = account.generateDBInfo();
			c.setConnection(connection);
			c.setWebsiteId(websiteId);
			lastUsage = DateTime.now();
			return c;
		} else {
			return null;
		}
	}
	
	private void keepConnectionAlive() {
		try {
			DateTime now = DateTime.now();
			now = now.minusMinutes(5);
			// The ping runs only after more than five minutes without a getClient call. Errors are
			// dropped, and the next pass tries again.
			if (lastUsage.isBefore(now)) {
				accountService.updateAccounts();
				
				PreparedStatement stmt = connection.prepareStatement("select 1");
				stmt.executeQuery();
				DBFactory.close(stmt);
			}
		} catch (Exception e) {
		}
	}

}

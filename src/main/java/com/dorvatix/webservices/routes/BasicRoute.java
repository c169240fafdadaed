/*
 * Base class for the web service routes. The constructor injects the account service and session
 * DAO, then refreshes the account list, which getClient uses to turn a website id into a DBInfo
 * with a pooled connection. Every pool call is keyed on the route's threadId, so each getClient
 * variant pairs with the close method for the same key: the dated variant with
 * closeConnections(long), the plain one with closeConnections(). The lock helpers keep one shared
 * object per account name, together with a usage count.
 */
package com.dorvatix.webservices.routes;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.SessionDAO;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.reflection.ReflectionUtils;
import com.dorvatix.services.accounts.AccountService;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import spark.Route;

public abstract class BasicRoute extends Route {
	
	@Autowired(type=AutowiredType.SERVICE)
	AccountService accountService;
	
	@Autowired
	SessionDAO sessionDAO;
	
	/**
	 * Usage count per account name, kept beside lockObjects; both maps are read and changed only
	 * while holding the mainLocker monitor.
	 */
	private final Map<String, Integer> mainLocker = new HashMap<String, Integer>();
	
	private final Map<String, Object> lockObjects = new HashMap<String, Object>();
	
	int threadId;
	
	protected final static DILogger LOG = new DILogger(BasicRoute.class.getName());

	public BasicRoute(String path, Integer threadId) {
		super(path);
		this.threadId = threadId;
		// This must run before updateAccounts, because accountService is set only here. A subclass
		// field that has an initializer is assigned after this constructor returns, so any value
		// injected into such a field here would be overwritten.
		ReflectionUtils.autowireFields(this, threadId);
		
		try {
			accountService.updateAccounts();
		} catch (Exception e) {
		}
	}
	
	public String getDateFromSession(Long sessionId, DBInfo c) throws DaoException {
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	Date startDate = sessionDAO.getDay(sessionDAO.get(sessionId, c).getStarttime(), c);
    	return sdf.format(startDate);
	}
	
	/**
	 * Returns null when the website id is not in the account list. If waiting for the connection
	 * is interrupted, the error is logged and the DBInfo is still returned, without a connection
	 * set by this call.
	 */
	public DBInfo getClient(int websiteId, long date) throws SQLException {
		AccountInfo account = accountService.getAccountFromFullList(websiteId);
		if (account != null) {
			DBInfo c = account.generateDBInfo();
			
			try {
				c.setConnection(ConnectionPool.getWebservicesConnection(account, date, threadId));
				c.setWebsiteId(websiteId);
			} catch (InterruptedException ex) {
				LOG.severe("Error while waiting for MySQL", ex);
			}
			return c;
		} else {
			return null;
		}
	}
	
	public DBInfo getClient(int websiteId) throws SQLException {
		AccountInfo account = accountService.getAccountFromFullList(websiteId);
		if (account != null) {
			DBInfo c = account.generateDBInfo();
			c.setConnection(ConnectionPool.getConnection(account, threadId));
			c.setWebsiteId(websiteId);
			return c;
		} else {
			return null;
		}
	}
	
	public void closeConnections(long date) {
		ConnectionPool.closeWebservicesConnection(date, threadId);
	}

	public void closeConnections() {
		ConnectionPool.closeThreadConnections(threadId);
	}
	
	public void closeAllConnections() {
		ConnectionPool.closeAllWebservicesConnections(threadId);
	}
	
	/**
	 * Example: two callers for account "a" receive the same object and leave the count at 2. The
	 * first release lowers it to 1; the second removes both entries, so the next call creates a
	 * new object.
	 */
	protected Object getLockObjectFor(String daAccount) {
		Integer counter;
		Object lock;
		synchronized (mainLocker) {
			counter = mainLocker.get(daAccount);
			if (counter == null) {
				counter = 1;
			} else {
				counter++;
			}
			mainLocker.put(daAccount, counter);
			lock = lockObjects.computeIfAbsent(daAccount, k -> new Object());
		}
		return lock;
	}
	
	protected void releaseLockObjectFor(String daAccount) {
		synchronized (mainLocker) {
			Integer counter = mainLocker.get(daAccount);
			// A release with no matching get is ignored.
			if (counter == null) {
				return;
			} else if (counter == 1) {
				mainLocker.remove(daAccount);
				lockObjects.remove(daAccount);
			} else {
				counter--;
				mainLocker.put(daAccount, counter);
			}
		}
	}

}

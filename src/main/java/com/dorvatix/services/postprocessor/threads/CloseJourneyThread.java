/*
 * Hands finished sessions to a pool of helper tasks for journey closing. The constructor starts
 * the helpers, then resets flags in each account's database. On each round, execute refreshes the
 * accounts and tops up every helper whose queue is empty. checkThread walks the accounts in
 * ascending id order, marks each finished session SELECTED and queues it on that helper. The
 * shared lastAccount cursor lets successive helpers in one round take different accounts.
 */
package com.dorvatix.services.postprocessor.threads;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.base.ControllerThread;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.PropertyInfo;
import com.dorvatix.dao.filtering.SessionDAO;
import com.dorvatix.dao.filtering.SessionFiledataDAO;
import com.dorvatix.dao.filtering.entities.Session;
import com.dorvatix.dao.postprocess.entities.FinishedJourney;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.db.DBFactory;
import com.dorvatix.enums.PostProcessFlag;
import com.dorvatix.exceptions.BaseException;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.reflection.ReflectionUtils;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.postprocessing.PostProcessingService;
import com.dorvatix.utils.Settings;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CloseJourneyThread extends ControllerThread<CloseJourneyTask> {

	AccountService accountService;

	@Autowired
	SessionDAO sessionDAO;

	@Autowired
	SessionFiledataDAO sessionFileserverDAO;

	PostProcessingService postProcessingService;

	/**
	 * Id cursor over the sorted accounts; accounts at or below it are skipped until execute clears
	 * it.
	 */
	AccountInfo lastAccount;

	private final static DILogger LOG = new DILogger(CloseJourneyThread.class.getName());

	public CloseJourneyThread(int threadId, CloseJourneyTask thread, final AccountService accountService) {
		super(threadId, thread);
		// Helper ids run from threadId + 1 to threadId + N, where N is the configured thread
		// count, so with threadId 10 and N 3 they get 11, 12 and 13.
		for (int i = 1; i <= Settings.getPostProcessNumThreads(); i++) {
			CloseJourneyTask task = new CloseJourneyTask(threadId + i, accountService);
			this.helpers.add(task);
			task.start();
		}
		this.accountService = accountService;
		this.postProcessingService = new PostProcessingService(threadId, accountService);
		// Must run before the flag reset below, which uses the injected sessionFileserverDAO.
		ReflectionUtils.autowireFields(this, threadId);

		try {
			accountService.updateAccounts();
			List<AccountInfo> accounts = accountService.getAllAccountInfoList();
			for (AccountInfo account : accounts) {
				DBInfo c = account.generateDBInfo();
				c.setConnection(ConnectionPool.getConnection(account, threadId));
				// A split database holds one store per property, so the reset is repeated with
				// each property id set as the website id.
				if (!c.isSplittedDB())
					sessionFileserverDAO.resetFlags(c);
				else {
					for (PropertyInfo p : account.getProperties()) {
						c.setWebsiteId(p.getId());
						sessionFileserverDAO.resetFlags(c);
					}
				}
				ConnectionPool.closeConnection(account, threadId);
			}

		} catch (BaseException e) {
			LOG.severe(e.getFullMessage());
		} catch (Exception e) {
			LOG.severe("Error on close journey thread task", e);
		}
	}

	@Override
	public int getPendingNumber() {
		return this.mainThread.getFilesInQueue();
	}

	@Override
	public int getPendingLimit() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public int getQueueMinimun() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public int getSleepingTime() {
		return 30000;
	}

	@Override
	public void execute() {
		try {
			// Clearing the cursor makes each round start again from the lowest account id.
			lastAccount = null;
			accountService.updateAccounts();
			for (CloseJourneyTask task : helpers) {
				checkThread(task);
			}
		} catch (BaseException e) {
			LOG.severe(e.getFullMessage());
		} catch (Exception e) {
			LOG.severe("Error on close journey thread task", e);
		}
	}

	private void checkThread(CloseJourneyTask task) throws SQLException, DaoException {
		// A helper that still holds queued work gets nothing new in this round.
		if (task.getFilesInQueue() == 0) {
			List<FinishedJourney> sessions = new ArrayList<>();
			List<AccountInfo> accounts = accountService.getAllAccountInfoList();
			Collections.sort(accounts, new Comparator<AccountInfo>() {
				public int compare(AccountInfo o1, AccountInfo o2) {
					return o1.getAccountId() - o2.getAccountId();
				}
			});
			// One global connection serves every account in this pass, and the finally block
			// closes it.
			Connection conn = DBFactory.openGlobalConnection();
			try {
				for (AccountInfo account : accounts) {
					// Resume after the account handled last in this round
					if (lastAccount != null && lastAccount.getAccountId() >= account.getAccountId()) {
						continue;
					}
					lastAccount = account;
					DBInfo c = account.generateDBInfo();
					c.setConnection(conn);
					List<Session> finishedSessions = postProcessingService.getFinishedSessions(account, c);
					for (Session session : finishedSessions) {
						// Sessions are flagged SELECTED before they are queued, so later queries
						// can tell them apart.
						sessionFileserverDAO.changePostProcessFlag(session.getId(), PostProcessFlag.SELECTED, c);
						sessions.add(new FinishedJourney(session.getId(), session.getWebsiteid()));
					}

					// The limit is checked only after a whole account is done, so one batch can
					// hold well over 1000 sessions.
					if (sessions.size() > 1000)
						break;
				}
				if (!sessions.isEmpty()) {
					LOG.info(String.format("Task %d is adding %d sessions", task.getThreadId(), sessions.size()));
				}
				// Queueing happens only after the whole scan, so the helper sees no sessions until
				// every account in the batch is flagged.
				for (FinishedJourney s : sessions) {
					task.add(s);
				}
			} finally {
				DBFactory.close(conn);
			}
		}
	}

	@Override
	public void checkMainThread() {
		try {
			// Uses the cursor as the last execute round left it, because only execute resets it.
			checkThread(this.mainThread);
		} catch (BaseException e) {
			LOG.severe(e.getFullMessage());
		} catch (Exception e) {
			LOG.severe("Error on journey flags task", e);
		}
	}

	@Override
	public boolean getChildCondition() {
		return true;
	}

	@Override
	public List checkIdleThreads() {
		return helpers;
	}

}

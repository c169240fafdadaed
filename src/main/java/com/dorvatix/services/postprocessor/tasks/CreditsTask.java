/*
 * Periodically adds credits for every property of each account hosted on this server. Each run
 * first refreshes the accounts from the local copy, then opens one global connection shared by all
 * accounts and closes it in finally; any exception stops the run for the remaining accounts and is
 * logged.
 */
package com.dorvatix.services.postprocessor.tasks;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.PropertyInfo;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.db.DBFactory;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.logging.DILogger;
import com.dorvatix.reflection.ReflectionUtils;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.postprocessing.CreditsService;

import java.sql.Connection;
import java.util.List;

public class CreditsTask extends TaskAbstractClass{
    AccountService accountService;
    @Autowired(type = AutowiredType.SERVICE)
    CreditsService creditsService;
    private static final DILogger LOG = new DILogger(CreditsTask.class.getName());

    public CreditsTask(AccountService accountService) {
        this.accountService = accountService;
        ReflectionUtils.autowireFields(this, (int) Thread.currentThread().getId());
    }

    @Override
    public int getRetryInterval() {
        // One minute: 60 * 1000 ms.
        return 60 * 1000;
    }

    @Override
    public void runTask() {
        Connection conn = null;
        try {
            accountService.updateAccountsFromLocalCopy();
            List<AccountInfo> accounts = accountService.getAllAccountInfoList();
            conn = DBFactory.openGlobalConnection();
            for (AccountInfo account : accounts) {
                if (account.getFileServer().equals(ConnectionPool.getHostname())) {
                    DBInfo c = account.generateDBInfo();
                    c.setConnection(conn);
                    // Unlike ClickInfoRecoveryTask, every property is visited whether or not the
                    // database is split; the split flag travels in the DBInfo instead.
                    c.setSplittedDB(account.isSplitDatabase());
                    for (PropertyInfo property : account.getProperties()) {
                        // The same DBInfo is reused, so during each call websiteId holds only the
                        // current property.
                        c.setWebsiteId(property.getId());
                        creditsService.addCreditsToAccount(c);
                    }
                }
            }
        } catch (Exception e) {
            LOG.severe("Error while calculating credits", e);
        } finally {
            DBFactory.close(conn);
        }

    }
}

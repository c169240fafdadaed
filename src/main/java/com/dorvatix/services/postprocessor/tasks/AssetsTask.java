/*
 * Periodic task that, for each account whose file server matches this host's name, asks
 * ProxyService to fetch its assets. All matching accounts share one global connection opened per
 * run and closed in the finally block; an exception stops the loop for the remaining accounts and
 * is only logged.
 */
package com.dorvatix.services.postprocessor.tasks;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.db.DBFactory;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.logging.DILogger;
import com.dorvatix.reflection.ReflectionUtils;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.proxy.ProxyService;

import java.sql.Connection;
import java.util.List;

/**
 * Task fetching the assets of the accounts hosted on this server
 */
public class AssetsTask extends TaskAbstractClass {
    AccountService accountService;
    @Autowired(type = AutowiredType.SERVICE)
    ProxyService proxyService;
    private static final DILogger LOG = new DILogger(AssetsTask.class.getName());

    public AssetsTask(AccountService accountService) {
        this.accountService = accountService;
        ReflectionUtils.autowireFields(this, (int) Thread.currentThread().getId());
    }

    @Override
    public int getRetryInterval() {
        // Three minutes in milliseconds: 3 * 60 * 1000 = 180000.
        return 3 * 60 * 1000;
    }

    @Override
    public void runTask() {
        Connection conn = null;
        try {
            List<AccountInfo> accounts = accountService.getAllAccountInfoList();
            conn = DBFactory.openGlobalConnection();
            for (AccountInfo account : accounts) {
                // Accounts served by another host are skipped, so each server only fetches assets
                // for its own accounts.
                if (account.getFileServer().equals(ConnectionPool.getHostname())) {
                    // A fresh DBInfo per account, pointed at the shared connection.
                    DBInfo c = account.generateDBInfo();
                    c.setConnection(conn);
                    proxyService.fetchAssets(account, c);
                }
            }
        } catch (Exception e) {
            LOG.severe("Error while fetching assets", e);
        } finally {
            DBFactory.close(conn);
        }
    }
}

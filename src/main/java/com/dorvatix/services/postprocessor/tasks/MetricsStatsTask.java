/*
 * Hourly task producing stats for every property of every account. For accounts whose file server
 * is this host it generates metric stats and account size stats, the latter through a separate
 * DBInfo bound to the server_stats connection, and then closes that account's pooled connection;
 * for other accounts it only generates stats files. One global connection is shared across all
 * accounts for the run.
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

import java.sql.Connection;
import java.util.List;

/**
 * Task to generate metrics and account size stats
 */
public class MetricsStatsTask extends TaskAbstractClass {

    StatsService statsService;
    AccountService accountService;
    /**
     * DBInfo for the server_stats database, built once and reused on every run; the second
     * constructor leaves it without an account or a connection.
     */
    private DBInfo statsClient;
    private static final DILogger LOG = new DILogger(MetricsStatsTask.class.getName());

    public MetricsStatsTask(AccountService accountService) throws AccountException {
        this.statsService = new StatsService((int) Thread.currentThread().getId());
        this.accountService = accountService;
        this.statsClient = new DBInfo();
        this.statsClient.setThreadId((int) Thread.currentThread().getId());
        this.statsClient.setDaAccount("server_stats");
        try {
            // A connection failure is only logged, so the task is still created with statsClient
            // lacking a connection.
            this.statsClient.setConnection(DBFactory.getStatsConnection());
        } catch (Exception e) {
            LOG.error("Error while connecting to server_stats", e);
        }
    }


    public MetricsStatsTask(StatsService statsService, AccountService accountService) {
        this.statsService = statsService;
        this.accountService = accountService;
        statsClient = new DBInfo();
    }

    @Override
    public int getRetryInterval() {
        return 60 * 60 * 1000;
    }

    @Override
    public void runTask() {

        try {
            List<AccountInfo> accounts = accountService.getAllAccountInfoList();
            // Opened once and shared by every account's DBInfo; it is closed after the loop.
            Connection conn = DBFactory.openGlobalConnection();

            for (AccountInfo account : accounts) {
                DBInfo c = account.generateDBInfo();
                c.setConnection(conn);
                for (PropertyInfo property : account.getProperties()) {
                    int websiteId = property.getId();
                    c.setWebsiteId(websiteId);
                    // The host check sits inside the property loop, so a hosted account closes its
                    // pooled connection after each property.
                    if (account.getFileServer().equals(ConnectionPool.getHostname())) {
                        LOG.forceLog("Starting metrics stats for property " + property.getId());
                        statsService.generateMetricStats(websiteId, c);
                        statsService.generateAccountSizeStats(account, statsClient, c);
                        ConnectionPool.closeConnection(account, (int) Thread.currentThread().getId());
                    } else {
                        statsService.generateStatsFiles(websiteId, c);
                    }
                }
            }
            DBFactory.close(conn);
            LOG.forceLog("Finished journey metrics stats task");
        } catch (BaseException e) {
            LOG.severe(e.getFullMessage());
        } catch (Exception e) {
            LOG.severe("Error on journey flags task", e);
        }
    }
}

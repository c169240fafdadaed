/*
 * Recalculates device statistics for every property of the accounts whose file server matches this
 * host's name, over one global connection, using the date and day count from params.
 */
package com.dorvatix.services.taskrunner;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.PropertyInfo;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.db.DBFactory;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.exceptions.BaseException;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.stats.StatsService;

import java.sql.Connection;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.json.JSONObject;

public class MetricsRecalculationTask extends BaseTask {

    @Autowired(type = AutowiredType.SERVICE)
    StatsService statsService;

    public MetricsRecalculationTask(AccountService accountService, Integer threadId, String taskName) {
        super(accountService, threadId, taskName);
    }

    @Override
    public String runTask(JSONObject params) {
        try {
            Connection global = DBFactory.openGlobalConnection();
            String result = "";
            for (AccountInfo account : accountService.getAllAccountInfoList()) {
                // Accounts on another file server are skipped, so a run on a given host covers
                // only that host's accounts.
                if (account.getFileServer().equals(ConnectionPool.getHostname())) {
                    DBInfo c = account.generateDBInfo();
                    c.setConnection(global);
                    for (PropertyInfo propertyInfo : account.getProperties()) {
                        c.setWebsiteId(propertyInfo.getId());
                        // params must hold a string date and an integer days; a missing key raises
                        // a JSONException, which the generic handler returns as a stack trace.
                        statsService.recalculateForDevices(propertyInfo.getId(), params.getString("date"), params.getInt("days"), c);
                    }
                }
            }
            // On success the report is an empty string; BaseException failures return their full
            // message instead.
            return result;
        } catch (BaseException e) {
            return e.getFullMessage();
        } catch (Exception e) {
            return ExceptionUtils.getFullStackTrace(e);
        }
    }

}

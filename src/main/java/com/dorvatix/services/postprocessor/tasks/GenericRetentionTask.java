/*
 * Base for the retention tasks: runTask checks the clock, loads the retention elements from
 * AccountService, opens one global connection and calls executeRetention on each element, closing
 * the connection in finally. Subclasses supply only executeRetention and getRetentionType, the
 * label used in the log messages.
 */
package com.dorvatix.services.postprocessor.tasks;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.dao.accounts.entities.RetentionEntity;
import com.dorvatix.db.DBFactory;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.logging.DILogger;
import com.dorvatix.reflection.ReflectionUtils;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.retention.RetentionService;
import com.dorvatix.utils.Settings;

import java.sql.Connection;
import java.util.Calendar;
import java.util.List;

/**
 * Abstract class managing the execution of the retention tasks
 */
public abstract class GenericRetentionTask extends TaskAbstractClass {
    AccountService accountService;
    @Autowired(type = AutowiredType.SERVICE)
    RetentionService retentionService;
    protected static final DILogger LOG = new DILogger(GenericRetentionTask.class.getName());

    public GenericRetentionTask(AccountService accountService) {
        this.accountService = accountService;
        ReflectionUtils.autowireFields(this, (int) Thread.currentThread().getId());
    }

    @Override
    public int getRetryInterval() {
        // One hour in milliseconds, the same span as the hour window tested in runTask.
        return 60 * 60 * 1000;
    }

    @Override
    public void runTask() {
        Calendar cal = Calendar.getInstance();
        int executionTime = Settings.getRetentionExecutionTime();
        // Runs only during the configured hour of the local clock; e.g. with 3 it acts when called
        // between 03:00 and 03:59. A value of 0 or less turns retention off, so midnight cannot be
        // chosen.
        if (executionTime > 0 && cal.get(Calendar.HOUR_OF_DAY) == executionTime) {
            Connection conn = null;
            try {
                LOG.forceLog("Starting " + getRetentionType() + " retention...");
                List<RetentionEntity> accounts = accountService.getRetentionElements();
                conn = DBFactory.openGlobalConnection();
                for (RetentionEntity account : accounts) {
                    executeRetention(account, conn);
                }
            } catch (Exception e) {
                LOG.severe("Error while executing " + getRetentionType() + " retention", e);
            } finally {
                DBFactory.close(conn);
            }
        }
    }

    public abstract void executeRetention(RetentionEntity account, Connection conn);

    public abstract String getRetentionType();
}

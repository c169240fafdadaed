/*
 * Abstract task that compares grouped counts per account with two thresholds. runTask asks
 * CountDAO for counts of the subclass's entity grouped by its field, and calls actionOnLimit or
 * actionOnFirstWarning for each group that passes a threshold; subclasses supply the entity,
 * field, thresholds and actions. A BaseException is logged and ends the run for the remaining
 * accounts.
 */
package com.dorvatix.services.postprocessor.tasks;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.reports.CountDAO;
import com.dorvatix.dao.reports.entities.Count;
import com.dorvatix.exceptions.BaseException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.reflection.ReflectionUtils;
import com.dorvatix.services.accounts.AccountService;

import java.util.List;

public abstract class LimitCheckTask extends TaskAbstractClass {
    private static final DILogger LOG = new DILogger(LimitCheckTask.class.getName());
    AccountService accountService;
    @Autowired
    CountDAO countDAO;

    public LimitCheckTask(int threadId, AccountService accountService) {
        this.accountService = accountService;
        ReflectionUtils.autowireFields(this, threadId);
    }

    /**
     * Takes the DAO directly and does not call ReflectionUtils.autowireFields.
     */
    public LimitCheckTask(AccountService accountService, CountDAO countDAO) {
        this.accountService = accountService;
        this.countDAO = countDAO;
    }

    public abstract Object getCountEntity();

    public abstract String getGroupField();

    public abstract int getFirstWarning();

    public abstract int getLimit();

    public abstract void actionOnFirstWarning(AccountInfo account, Count count);

    public abstract void actionOnLimit(AccountInfo account, Count count);

    @Override
    public void runTask() {
        try {
            List<AccountInfo> accounts = accountService.getAccountList();
            for (AccountInfo account : accounts) {
                DBInfo c = account.generateDBInfo();
                List<Count> results = countDAO.getCount(getCountEntity(), getGroupField(), true, c);
                for (Count count : results) {
                    // The limit is tested first, so a count above it triggers only actionOnLimit;
                    // both comparisons are strict, e.g. with warning 80 and limit 100, a count of
                    // 120 hits the limit, 100 or 90 only warns, and 80 does neither.
                    if (count.getValue() > getLimit())
                        actionOnLimit(account, count);
                    else if (count.getValue() > getFirstWarning())
                        actionOnFirstWarning(account, count);
                }
            }
        } catch (BaseException e) {
            LOG.severe(e.getFullMessage());
        }

    }
}

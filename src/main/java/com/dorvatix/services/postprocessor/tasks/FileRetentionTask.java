/*
 * File retention variant of GenericRetentionTask: it names itself "file" for the log lines and
 * passes each retention element and the shared connection to RetentionService.fileRetention.
 */
package com.dorvatix.services.postprocessor.tasks;

import com.dorvatix.dao.accounts.entities.RetentionEntity;
import com.dorvatix.services.accounts.AccountService;

import java.sql.Connection;

/**
 * Task to handle file retention elements
 */
public class FileRetentionTask extends GenericRetentionTask {

    public FileRetentionTask(AccountService accountService) {
        super(accountService);
    }

    @Override
    public void executeRetention(RetentionEntity account, Connection conn) {
        retentionService.fileRetention(account, conn);
    }

    @Override
    public String getRetentionType() {
        return "file";
    }

}

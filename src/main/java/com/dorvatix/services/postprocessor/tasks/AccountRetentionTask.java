/*
 * Account-level retention task: GenericRetentionTask decides when to run and loops over the
 * retention elements, and this class hands each one to RetentionService.accountRetention together
 * with a file loaded from the jar at construction.
 */
package com.dorvatix.services.postprocessor.tasks;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.dao.accounts.entities.RetentionEntity;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.files.FileHandler;

import java.io.File;
import java.sql.Connection;

/**
 * Task to handle account retention elements
 */
public class AccountRetentionTask extends GenericRetentionTask {
    File retentionFile;
    @Autowired(type = AutowiredType.SERVICE)
    FileHandler fileHandler;

    public AccountRetentionTask(AccountService accountService) {
        super(accountService);
        // A failure to load the file is only logged, leaving retentionFile null for every later
        // run.
        try {
            retentionFile = fileHandler.getFileFromJar("json", "json");
        } catch (Exception e) {
            LOG.severe("Error while reading retention file");
        }
    }

    @Override
    public void executeRetention(RetentionEntity account, Connection conn) {
        retentionService.accountRetention(account, retentionFile, conn);
    }

    @Override
    public String getRetentionType() {
        return "account";
    }

}

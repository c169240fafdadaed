/*
 * Heatmap retention variant of GenericRetentionTask: each retention element and the shared
 * connection go to RetentionService.heatmapRetention, and "heatmap" labels the start and error log
 * lines.
 */
package com.dorvatix.services.postprocessor.tasks;

import com.dorvatix.dao.accounts.entities.RetentionEntity;
import com.dorvatix.services.accounts.AccountService;

import java.sql.Connection;

/**
 * Task to delete heatmaps
 */
public class HeatmapRetentionTask extends GenericRetentionTask {

    public HeatmapRetentionTask(AccountService accountService) {
        super(accountService);
    }

    @Override
    public void executeRetention(RetentionEntity account, Connection conn) {
        retentionService.heatmapRetention(account, conn);
    }

    @Override
    public String getRetentionType() {
        return "heatmap";
    }

}

/*
 * Adds sessions with known page-view allowance to property 301 of da-10012 and property 276 of
 * da-10011, runs CreditsTask, and compares the day's totals. The 301 total must equal today's
 * allowance sum from before the test plus 3 and 4. The 276 total must not change, because that
 * account's file server is set to another name while the task runs.
 */
package com.dorvatix.services.postprocessor.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.Session;
import com.dorvatix.dao.filtering.entities.SessionFiledata;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.postprocessor.TaskData;
import com.dorvatix.webservices.Database;
import com.dorvatix.webservices.WebServices;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * CreditsTask: the page-view allowance used by the sessions created today becomes the day's total
 * in the account's page views (split account da-10012, property 301), for the accounts hosted on
 * this server only.
 */
class CreditsTaskTest {

    @BeforeAll
    static void start() throws Exception {
        WebServices.start();
    }

    @Test
    void theDayCreditsBecomeTheAccountPageViewsTotal() throws Exception {
        String dayCredits = "SELECT COALESCE(SUM(pvallowanceused), 0) FROM `analytic_data_da-10012_301`.da_session_filedata"
                + " WHERE websiteid = 301 AND creationtime >= UNIX_TIMESTAMP(CURDATE())";
        // Today's sum is read before any session is added, so the expected total is that sum plus
        // 3 + 4 = 7; a sum of 12 before gives 19.
        long before = Long.parseLong(Database.value(dayCredits));
        DBInfo c = TaskData.db(301);
        int now = TaskData.now();
        allowance(c, TaskData.session(c, now - 60, now, 2, 1), 3);
        allowance(c, TaskData.session(c, now - 60, now, 2, 1), 4);
        // created yesterday: not counted
        allowance(c, TaskData.session(c, now - 2 * 86400, now - 2 * 86400 + 60, 2, 1), 50);

        // account da-10011 is hosted on another file server
        String total276 = "SELECT total FROM `analytic_data_da-10011`.da_account_pageviews WHERE websiteId = 276 AND date = CURDATE()";
        String before276 = Database.value(total276);
        DBInfo other = TaskData.db(276);
        // These 5 credits would change the 276 total if that account were counted.
        allowance(other, TaskData.session(other, now - 60, now, 2, 1), 5);
        AccountInfo elsewhere = new AccountService(0).getAccountFromFullList(276);
        String fileServer = elsewhere.getFileServer();
        // The account object from the full list gets another file server for the task run, and
        // finally sets it back even if the task throws.
        elsewhere.setFileServer("other-file-server");
        try {
            new CreditsTask(new AccountService(0)).runTask();
        } finally {
            elsewhere.setFileServer(fileServer);
        }

        assertEquals(String.valueOf(before + 7), Database.value(
                "SELECT total FROM `analytic_data_da-10012`.da_account_pageviews WHERE websiteId = 301 AND date = CURDATE()"));
        // The value read before the run must come back unchanged.
        assertEquals(before276, Database.value(total276));
    }

    private static void allowance(DBInfo c, Session session, int credits) throws Exception {
        // Loads the session's file data row, sets the allowance used and saves it under the same
        // id.
        SessionFiledata data = TaskData.filedata(c, session);
        data.setPvallowanceused(credits);
        TaskData.save(c, data);
    }
}

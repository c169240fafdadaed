/*
 * Tests two post-processor tasks on the database of property 301. PartitionDataMigrationTask runs
 * over rows inserted straight into the old da_clickinfo, da_scroll_view and da_hover_view tables.
 * The checks look for those rows in the daily tables named by the yyyyMMdd of their time, and one
 * test includes a click whose id the daily table already holds. ClickInfoRecoveryTask runs after
 * GET /taskRunner/ClickInfoMissingTask has recorded the missing days around a journey written
 * through TaskData. Where a test makes tables or clashing ids, it removes them in a finally block.
 */
package com.dorvatix.services.postprocessor.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.ClickinfoDAO;
import com.dorvatix.dao.filtering.entities.PageView;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.postprocessor.TaskData;
import com.dorvatix.webservices.Database;
import com.dorvatix.webservices.WebServices;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The data migration tasks of the post processor: the old click, scroll and hover rows moved into the
 * daily tables (PartitionDataMigrationTask), and the clicks of the days that
 * /taskRunner/ClickInfoMissingTask records recovered from the journeys on the file server
 * (ClickInfoRecoveryTask). Split account da-10012, property 301.
 */
class MigrationTasksTest {

    @BeforeAll
    static void start() throws Exception {
        WebServices.start();
    }

    @Test
    void oldClickScrollAndHoverRowsMoveIntoTheDailyTables() throws Exception {
        moveOldRows();
    }

    @Test
    void aPropertyGivenMigrationPriorityIsMovedFirst() throws Exception {
        // The property is cleared in finally, so only this test runs with 301 given priority.
        System.setProperty("propertyMigrationPriority", "301");
        try {
            moveOldRows();
        } finally {
            System.clearProperty("propertyMigrationPriority");
        }
    }

    private static void moveOldRows() throws Exception {
        // Three days back in epoch seconds; the day suffix is formatted from the same time, so the
        // rows must land in that day's tables.
        int time = TaskData.now() - 3 * 86400;
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date(time * 1000L));
        // nanoTime serves as a page view id new to this run, used to find the moved rows.
        long pageView = System.nanoTime();
        String db = "`analytic_data_da-10012_301`.";
        // rows of the tables from before the daily tables; nothing in the code writes them any more
        Database.execute("INSERT INTO " + db + "da_clickinfo (pageviewid, clickx, clicky, clicktype, curtime, pageid) VALUES (" + pageView + ", 10, 20, 1, " + time + ", 5)");
        Database.execute("INSERT INTO " + db + "da_scroll_view (pageviewid, topposition, bottomposition, totaltime, starttime, pageid) VALUES (" + pageView + ", 0, 800, 7, " + time + ", 5)");
        Database.execute("INSERT INTO " + db + "da_hover_view (pageviewid, x, y, elementid, totaltime, starttime, pageid) VALUES (" + pageView + ", 3, 4, 9, 11, " + time + ", 5)");

        new PartitionDataMigrationTask(new AccountService(0)).runTask();

        for (String table : new String[] {"da_clickinfo", "da_scroll_view", "da_hover_view"}) {
            // The table name is the assertion message, so a failure tells which old table kept its
            // row.
            assertEquals("0", Database.value("SELECT COUNT(*) FROM " + db + table + " WHERE pageviewid = " + pageView), table);
        }
        // The click keeps x 10, y 20, type 1 and page 5 as inserted.
        assertEquals("10 20 1 5", Database.value("SELECT CONCAT_WS(' ', clickx, clicky, clicktype, pageid) FROM " + db + "da_clickinfo_" + day + " WHERE pageviewid = " + pageView));
        assertEquals("0 800 7", Database.value("SELECT CONCAT_WS(' ', topposition, bottomposition, totaltime) FROM " + db + "da_scroll_view_" + day + " WHERE pageviewid = " + pageView));
        assertEquals("3 4 9 11", Database.value("SELECT CONCAT_WS(' ', x, y, elementid, totaltime) FROM " + db + "da_hover_view_" + day + " WHERE pageviewid = " + pageView));
    }

    @Test
    void anOldClickWhoseIdTheDailyTableHoldsStaysInTheOldTable() throws Exception {
        int time = TaskData.now() - 3 * 86400;
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date(time * 1000L));
        String db = "`analytic_data_da-10012_301`.";
        // Makes sure the daily click table exists before rows are inserted into it directly.
        new ClickinfoDAO(0).checkTable(day, TaskData.db(301));
        // a click of the daily table and an old click with the same id
        int id = 1 + Integer.parseInt(Database.value("SELECT GREATEST((SELECT COALESCE(MAX(id), 0) FROM " + db + "da_clickinfo), (SELECT COALESCE(MAX(id), 0) FROM " + db + "da_clickinfo_" + day + "))"));
        Database.execute("INSERT INTO " + db + "da_clickinfo_" + day + " (id, pageviewid, curtime) VALUES (" + id + ", 1, " + time + ")");
        Database.execute("INSERT INTO " + db + "da_clickinfo (id, pageviewid, clickx, curtime) VALUES (" + id + ", 2, 30, " + time + ")");
        // another old click and an old scroll row, which move in the same run
        long pageView = System.nanoTime();
        Database.execute("INSERT INTO " + db + "da_clickinfo (id, pageviewid, clickx, curtime) VALUES (" + (id + 1) + ", " + pageView + ", 40, " + time + ")");
        Database.execute("INSERT INTO " + db + "da_scroll_view (pageviewid, topposition, bottomposition, starttime) VALUES (" + pageView + ", 0, 600, " + time + ")");
        try {
            new PartitionDataMigrationTask(new AccountService(0)).runTask();

            // The old click keeps pageviewid 2 and clickx 30, so the clashing row was left in
            // place rather than overwriting the daily one.
            assertEquals("2 30", Database.value("SELECT CONCAT_WS(' ', pageviewid, clickx) FROM " + db + "da_clickinfo WHERE id = " + id));
            // Both rows of the other page view left the old tables and appear once in the daily
            // ones, so the clash did not stop the rest of the run.
            for (String table : new String[] {"da_clickinfo", "da_scroll_view"}) {
                assertEquals("0", Database.value("SELECT COUNT(*) FROM " + db + table + " WHERE pageviewid = " + pageView), table);
                assertEquals("1", Database.value("SELECT COUNT(*) FROM " + db + table + "_" + day + " WHERE pageviewid = " + pageView), table);
            }
        } finally {
            // Rows with the two test ids are deleted from both click tables, and the scroll row
            // from the old table, whatever the outcome.
            Database.execute("DELETE FROM " + db + "da_clickinfo WHERE id IN (" + id + ", " + (id + 1) + ")");
            Database.execute("DELETE FROM " + db + "da_clickinfo_" + day + " WHERE id IN (" + id + ", " + (id + 1) + ")");
            Database.execute("DELETE FROM " + db + "da_scroll_view WHERE pageviewid = " + pageView);
        }
    }

    @Test
    void theDaysThatClickInfoMissingTaskRecordsAreRecoveredFromTheJourneysOnTheFileServer() throws Exception {
        String db = "`analytic_data_da-10012_301`.";
        DBInfo c = TaskData.db(301);
        SimpleDateFormat table = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat report = new SimpleDateFormat("dd/MM/yyyy");
        // a day 40 days ahead, between two day tables, whose only session is the test's journey
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 40);
        // Noon keeps the start time well inside the chosen day.
        day.set(Calendar.HOUR_OF_DAY, 12);
        int start = (int) (day.getTimeInMillis() / 1000);
        String missing = table.format(day.getTime());
        String missingDay = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        String missingDays = report.format(day.getTime()) + ",";
        day.add(Calendar.DATE, 1);
        missingDays += report.format(day.getTime()) + ",";
        day.add(Calendar.DATE, 1);
        String last = table.format(day.getTime());
        // With D the day 40 ahead, missing and missingDay are D, missingDays is D and D+1 in
        // dd/MM/yyyy each ended by a comma, last is D+2, and this step back by three from D+2
        // makes first D-1.
        day.add(Calendar.DATE, -3);
        String first = table.format(day.getTime());
        // Sessions starting more than 30 days ahead are removed, so the journey below is the only
        // session that far ahead.
        Database.execute("DELETE FROM " + db + "da_session WHERE starttime > UNIX_TIMESTAMP() + 30 * 86400");
        // Future migration_status rows are removed so the runner records the days afresh.
        Database.execute("DELETE FROM " + db + "migration_status WHERE date > CURDATE()");
        // The patch holds one click with t 2500, cX 120, cY 80 and cT 1, which the recovered row
        // must show as curtime start + 2, x 120, y 80 and type 1.
        PageView pv = TaskData.journey(c, start, "<html><body>recovery</body></html>", "[{\"pN\":0,\"t\":2500,\"cX\":120,\"cY\":80,\"cT\":1}]");
        ClickinfoDAO clickinfoDAO = new ClickinfoDAO(0);
        // Only D-1 and D+2 get click tables, leaving D and D+1 without one.
        clickinfoDAO.checkTable(first, c);
        clickinfoDAO.checkTable(last, c);
        // the copy that ClickInfoRecoveryTask fills is no day of its own
        clickinfoDAO.checkTable(first + "_recovered", c);
        try {
            // answer[0] holds the HTTP status and answer[1] the body, which serves as the message
            // of each check.
            String[] answer = WebServices.get("taskRunner/ClickInfoMissingTask");

            assertEquals("200", answer[0], answer[1]);
            // The body names the account and the property on consecutive lines.
            assertTrue(answer[1].contains("da-10012\n301\n"), answer[1]);
            assertTrue(answer[1].contains(missingDays), answer[1]);
            // the other days recorded, whose sessions may have no journey here, are closed
            for (String other : new String[] {"`analytic_data_da-10011`.", db}) {
                Database.execute("UPDATE " + other + "migration_status SET finished = 1 WHERE finished = 0 AND date <> '" + missingDay + "'");
            }

            // Runs after the other days are closed, so only day D is left open to recover.
            new ClickInfoRecoveryTask(new AccountService(0)).runTask();

            // The click goes into the _recovered copy of D's table, with the page of the journey's
            // page view.
            assertEquals("120 80 1 " + (start + 2) + " " + pv.getPageid(), Database.value("SELECT CONCAT_WS(' ', clickx, clicky, clicktype, curtime, pageid) FROM "
                    + db + "da_clickinfo_" + missing + "_recovered WHERE pageviewid = " + pv.getId()));
            // D's click status row records the journey's session as the last one handled and stays
            // unfinished.
            assertEquals(pv.getSessionid() + " 0", Database.value("SELECT CONCAT_WS(' ', lastsession, finished) FROM " + db
                    + "migration_status WHERE type = 'click' AND date = '" + missingDay + "'"));
        } finally {
            // All four tables the test made are dropped, the recovered one included, so the next
            // run starts without them.
            for (String dropped : new String[] {first, last, first + "_recovered", missing + "_recovered"}) {
                Database.execute("DROP TABLE IF EXISTS " + db + "da_clickinfo_" + dropped);
            }
        }
    }
}

package com.dorvatix.services.postprocessor.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.MigrationStatusDAO;
import com.dorvatix.dao.filtering.entities.MigrationStatus;
import com.dorvatix.dao.filtering.entities.MigrationStatusPK;
import com.dorvatix.dao.filtering.entities.PageView;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.postprocessor.TaskData;
import com.dorvatix.webservices.Database;
import com.dorvatix.webservices.WebServices;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The data migration tasks that nothing starts: the old click, scroll and hover rows moved into the
 * daily tables (PartitionDataMigrationTask), and the clicks of a day recovered from the journeys on
 * the file server (ClickInfoRecoveryTask). Split account da-10012, property 301.
 */
class MigrationTasksTest {

    @BeforeAll
    static void start() throws Exception {
        WebServices.start();
    }

    @Test
    void oldClickScrollAndHoverRowsMoveIntoTheDailyTables() throws Exception {
        int time = TaskData.now() - 3 * 86400;
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date(time * 1000L));
        long pageView = System.nanoTime();
        String db = "`analytic_data_da-10012_301`.";
        // rows of the tables from before the daily tables; nothing in the code writes them any more
        Database.execute("INSERT INTO " + db + "da_clickinfo (pageviewid, clickx, clicky, clicktype, curtime, pageid) VALUES (" + pageView + ", 10, 20, 1, " + time + ", 5)");
        Database.execute("INSERT INTO " + db + "da_scroll_view (pageviewid, topposition, bottomposition, totaltime, starttime, pageid) VALUES (" + pageView + ", 0, 800, 7, " + time + ", 5)");
        Database.execute("INSERT INTO " + db + "da_hover_view (pageviewid, x, y, elementid, totaltime, starttime, pageid) VALUES (" + pageView + ", 3, 4, 9, 11, " + time + ", 5)");

        new PartitionDataMigrationTask(new AccountService(0)).runTask();

        for (String table : new String[] {"da_clickinfo", "da_scroll_view", "da_hover_view"}) {
            assertEquals("0", Database.value("SELECT COUNT(*) FROM " + db + table + " WHERE pageviewid = " + pageView), table);
        }
        assertEquals("10 20 1 5", Database.value("SELECT CONCAT_WS(' ', clickx, clicky, clicktype, pageid) FROM " + db + "da_clickinfo_" + day + " WHERE pageviewid = " + pageView));
        assertEquals("0 800 7", Database.value("SELECT CONCAT_WS(' ', topposition, bottomposition, totaltime) FROM " + db + "da_scroll_view_" + day + " WHERE pageviewid = " + pageView));
        assertEquals("3 4 9 11", Database.value("SELECT CONCAT_WS(' ', x, y, elementid, totaltime) FROM " + db + "da_hover_view_" + day + " WHERE pageviewid = " + pageView));
    }

    @Test
    void theClicksOfADayAreRecoveredFromTheJourneysOnTheFileServer() throws Exception {
        String db = "`analytic_data_da-10012_301`.";
        // recoveries left unfinished by other runs are closed first
        Database.execute("UPDATE " + db + "migration_status SET finished = 1 WHERE finished = 0");
        DBInfo c = TaskData.db(301);
        int start = TaskData.now() - 120;
        PageView pv = TaskData.journey(c, start, "<html><body>recovery</body></html>", "[{\"pN\":0,\"t\":2500,\"cX\":120,\"cY\":80,\"cT\":1}]");
        Date day = new Date(start * 1000L);
        Database.execute("DELETE FROM " + db + "migration_status WHERE type = 'clickinfo' AND date = '" + new SimpleDateFormat("yyyy-MM-dd").format(day) + "'");
        MigrationStatus status = new MigrationStatus(new MigrationStatusPK("clickinfo", day), pv.getSessionid() - 1);
        status.setFinished(0);
        new MigrationStatusDAO(0).saveOrUpdateEntity(status, null, c);

        new ClickInfoRecoveryTask(new AccountService(0)).runTask();

        assertEquals("120 80 1 " + (start + 2) + " " + pv.getPageid(), Database.value("SELECT CONCAT_WS(' ', clickx, clicky, clicktype, curtime, pageid) FROM "
                + db + "da_clickinfo_" + new SimpleDateFormat("yyyyMMdd").format(day) + "_recovered WHERE pageviewid = " + pv.getId()));
        assertEquals(pv.getSessionid() + " 0", Database.value("SELECT CONCAT_WS(' ', lastsession, finished) FROM " + db
                + "migration_status WHERE type = 'clickinfo' AND date = '" + new SimpleDateFormat("yyyy-MM-dd").format(day) + "'"));
    }
}

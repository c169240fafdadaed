/*
 * Drives the journey-closing post-process by hand against the test database and the journey
 * storage folder, then reads the results back with direct SQL queries. Each test first saves the
 * fileServer and postProcessNumThreads system properties, then overrides them, and puts them back
 * in finally through restore. The first and third tests build a journey through TaskData and the
 * code's DAOs. They then call the thread's checkMainThread and the task's move, executeThread and
 * cleanUp in that order, and check the rows that result. The second test starts the task and the
 * thread as real threads and checks that an interrupt ends each one.
 */
package com.dorvatix.services.postprocessor.threads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvatix.TestAccounts;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.LeadDAO;
import com.dorvatix.dao.filtering.PageViewDAO;
import com.dorvatix.dao.filtering.SessionDAO;
import com.dorvatix.dao.filtering.entities.Lead;
import com.dorvatix.dao.filtering.entities.PageView;
import com.dorvatix.dao.filtering.entities.Session;
import com.dorvatix.dao.rules.LeadScoreRuleDAO;
import com.dorvatix.dao.rules.entities.LeadScoreRule;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.postprocessor.TaskData;
import com.dorvatix.utils.Settings;
import com.dorvatix.webservices.Database;
import com.dorvatix.webservices.WebServices;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * CloseJourneyTask fed by CloseJourneyThread's selection: a recorded session of property 276 that
 * ended over half an hour ago is closed (starting at its earliest page view), its behaviours and
 * metrics stored, its lead scored and its HTML storage removed.
 */
class CloseJourneyTaskTest {

    @BeforeAll
    static void start() throws Exception {
        WebServices.start();
    }

    @Test
    void aFinishedJourneyIsClosedAnalysedAndScored() throws Exception {
        // Both values are kept, null included, so that finally can restore exactly what was there
        // before.
        String fileServer = System.getProperty("fileServer");
        String threads = System.getProperty("postProcessNumThreads");
        // this file server is this host; the worker tasks of the thread are not started
        System.setProperty("fileServer", ConnectionPool.getHostname());
        System.setProperty("postProcessNumThreads", "0");
        try {
            // A client of property 276's database; every DAO call and row in this test goes
            // through it.
            DBInfo c = TaskData.db(276);
            // The journey starts an hour ago, well past the half hour after which the class
            // comment says a session is selected for closing.
            int start = TaskData.now() - 3600;
            // a page of 10 KB and a last patch 5.6 s in: the third of three close clicks
            PageView pv = TaskData.journey(c, start, "<html>" + StringUtils.repeat("a", 10000) + "</html>",
                    "[{\"pN\":0,\"t\":1000,\"mX\":10,\"mY\":10},{\"pN\":1,\"t\":5000,\"cX\":100,\"cY\":100,\"cT\":1},"
                            + "{\"pN\":2,\"t\":5300,\"cX\":105,\"cY\":102,\"cT\":1},{\"pN\":3,\"t\":5600,\"cX\":110,\"cY\":98,\"cT\":1}]");
            // The first page view ends two seconds in, while the second one below runs from start
            // + 3 to start + 7.
            pv.setEndtime(start + 2);
            new PageViewDAO(0).saveOrUpdateEntity(pv, pv.getId(), c);
            // The session row that TaskData.journey created for the page view.
            Session session = new SessionDAO(0).get(pv.getSessionid(), c);
            // a later page view that ends with the first one's last click
            TaskData.record(c, TaskData.pageView(c, session, pv.getPageid(), start + 3, start + 7, 0), "<html>b</html>",
                    "[{\"pN\":0,\"t\":500,\"mX\":10,\"mY\":10}]");
            Lead lead = new Lead();
            lead.setLeadId("close-" + System.nanoTime());
            lead.setScore(0);
            lead = new LeadDAO(0).saveOrUpdateEntity(lead, null, c);
            // Read again after the second page view was recorded, so that the save below does not
            // write back the copy read earlier.
            session = new SessionDAO(0).get(pv.getSessionid(), c);
            // stored a second after its first page view started
            session.setStarttime(start + 1);
            session.setEndtime(start + 2);
            session.setLeadid(lead.getId());
            new SessionDAO(0).save(session, c);
            // All of property 276's score rules are removed first, so only the two rules made here
            // can change the lead's score.
            Database.execute("DELETE FROM `analytic_data_da-10011`.da_lead_score_rule WHERE websiteid = 276");
            LeadScoreRule rule = new LeadScoreRule();
            // A fresh id, one above the table's highest id (1 on an empty table); the second rule
            // takes the id after it.
            rule.setId(Integer.parseInt(Database.value("SELECT COALESCE(MAX(id), 0) + 1 FROM `analytic_data_da-10011`.da_lead_score_rule")));
            rule.setWebsiteid(276);
            rule.setFactor("pageCount");
            rule.setValue("1");
            rule.setAction("updateScore");
            rule.setActionValue(10);
            new LeadScoreRuleDAO(0).saveOrUpdateEntity(rule, null, c);
            // an earlier session of the lead makes it a returning visitor
            Database.execute("INSERT INTO `analytic_data_da-10011`.da_session (leadid, websiteid, starttime, endtime, status) VALUES ("
                    + lead.getId() + ", 276, " + (start - 86400) + ", " + (start - 86340) + ", 2)");
            LeadScoreRule returned = new LeadScoreRule();
            returned.setId(rule.getId() + 1);
            returned.setWebsiteid(276);
            returned.setFactor("visitorReturned");
            returned.setValue("");
            returned.setAction("updateScore");
            returned.setActionValue(5);
            new LeadScoreRuleDAO(0).saveOrUpdateEntity(returned, null, c);
            // The session's HTML storage folder must exist before the close, because the final
            // assertion checks that it is gone afterwards.
            File storage = new File(Settings.getJourneysPath() + "/276/htmlStorage/" + session.getId());
            assertTrue(storage.isDirectory());

            // With postProcessNumThreads at 0 no worker tasks are started, so the test runs the
            // task's steps itself on this thread.
            CloseJourneyTask task = new CloseJourneyTask(30001, new AccountService(0));
            CloseJourneyThread thread = new CloseJourneyThread(30002, task, new AccountService(0));
            // its refresh of the account list, without a licence, emptied the lists
            TestAccounts.load();
            // a page-view size limit of 2 KB
            new AccountService(0).getPropertyFromFullList(276).setPageviewSizeLimit(2);
            // The thread's selection step comes before the task's steps, because the task works on
            // the sessions that this selection hands it.
            thread.checkMainThread();
            task.move();
            task.executeThread();
            task.cleanUp();

            String db = "`analytic_data_da-10011`.";
            // The session ends at start + 7, which is the end of its later page view, and it
            // starts at start, the first page view's start.
            assertEquals("257 2 1 " + start + " " + (start + 7), Database.value("SELECT CONCAT_WS(' ', journeyflags, status, isPlayable, starttime, endtime) FROM " + db + "da_session WHERE id = " + session.getId()));
            assertEquals((start + 7) + " 1000", Database.value("SELECT CONCAT_WS(' ', endtime, focusTime) FROM " + db + "da_page_view WHERE id = " + pv.getId()));
            // one page, plus 10 KB over the page-view size limit of 2 KB
            assertEquals("3 6", Database.value("SELECT CONCAT_WS(' ', postprocessflag, pvallowanceused) FROM " + db + "da_session_filedata WHERE id = " + session.getId()));
            // closingtime was set within the last minute, that is, by this run.
            assertTrue(Integer.parseInt(Database.value("SELECT UNIX_TIMESTAMP() - closingtime FROM " + db + "da_session_filedata WHERE id = " + session.getId())) < 60);
            // Clicks at 5000, 5300 and 5600 ms make one multiclick that starts at 5000 and lasts
            // 5600 - 5000 = 600 ms.
            assertEquals("multiclick 5000 600", Database.value("SELECT CONCAT_WS(' ', type, starttime, duration) FROM " + db + "da_behaviour WHERE pageviewid = " + pv.getId()));
            // All three clicks of the page view fall within its one focus.
            assertEquals("3 3", Database.value("SELECT CONCAT_WS(' ', clicknumber, clicksperfocus) FROM " + db + "da_metrics_pageview WHERE pageviewid = " + pv.getId()));
            // 10 for the page count and 5 for the return
            assertEquals("15", Database.value("SELECT score FROM " + db + "da_lead WHERE id = " + lead.getId()));
            // Each rule is marked exactly once for the lead.
            assertEquals("1", Database.value("SELECT COUNT(*) FROM " + db + "da_leadscore_mark WHERE ruleid = " + rule.getId() + " AND leadid = " + lead.getId()));
            assertEquals("1", Database.value("SELECT COUNT(*) FROM " + db + "da_leadscore_mark WHERE ruleid = " + returned.getId() + " AND leadid = " + lead.getId()));
            assertFalse(storage.exists());
        } finally {
            // The account lists are reloaded even if the test fails, so a refresh that emptied
            // them does not carry over into later tests.
            TestAccounts.load();
            restore("fileServer", fileServer);
            restore("postProcessNumThreads", threads);
        }
    }

    @Test
    void theTaskAndItsThreadEndWhenInterruptedInTheirSleep() throws Exception {
        String threads = System.getProperty("postProcessNumThreads");
        System.setProperty("postProcessNumThreads", "0");
        try {
            CloseJourneyTask task = new CloseJourneyTask(30003, new AccountService(0));
            CloseJourneyThread thread = new CloseJourneyThread(30004, task, new AccountService(0));
            // The task and the thread are each started, waited on until they sleep, interrupted,
            // and joined.
            for (Thread running : new Thread[] {task, thread}) {
                running.start();
                // TIMED_WAITING means the thread is in a timed sleep, so the interrupt lands
                // during that sleep.
                while (running.getState() != Thread.State.TIMED_WAITING) {
                    Thread.sleep(10);
                }
                running.interrupt();
                // The join waits at most 5 s. The assertion message names the class of the thread
                // that did not end.
                running.join(5000);
                assertFalse(running.isAlive(), running.getClass().getSimpleName());
            }
        } finally {
            TestAccounts.load();
            restore("postProcessNumThreads", threads);
        }
    }

    @Test
    void aPageViewWhoseRowIsGoneIsSkipped() throws Exception {
        String fileServer = System.getProperty("fileServer");
        String threads = System.getProperty("postProcessNumThreads");
        System.setProperty("fileServer", ConnectionPool.getHostname());
        System.setProperty("postProcessNumThreads", "0");
        try {
            DBInfo c = TaskData.db(276);
            int start = TaskData.now() - 3600;
            PageView pv = TaskData.journey(c, start, "<html>a</html>", "[{\"pN\":0,\"t\":1000,\"mX\":10,\"mY\":10}]");
            // the package still holds the page view that its row no longer stands for
            String db = "`analytic_data_da-10011`.";
            // Only the page view's row is deleted; its files and the session rows stay in place.
            Database.execute("DELETE FROM " + db + "da_page_view WHERE id = " + pv.getId());

            CloseJourneyTask task = new CloseJourneyTask(30001, new AccountService(0));
            CloseJourneyThread thread = new CloseJourneyThread(30002, task, new AccountService(0));
            TestAccounts.load();
            thread.checkMainThread();
            task.move();
            task.executeThread();
            task.cleanUp();

            // finished, HTML incomplete, not playable, still starting at its own start
            assertEquals("264 2 0 " + start, Database.value("SELECT CONCAT_WS(' ', journeyflags, status, isPlayable, starttime) FROM " + db + "da_session WHERE id = " + pv.getSessionid()));
            // postprocessflag reaches 3 just as in the full close, even though the page view was
            // skipped.
            assertEquals("3 1", Database.value("SELECT CONCAT_WS(' ', postprocessflag, pvallowanceused) FROM " + db + "da_session_filedata WHERE id = " + pv.getSessionid()));
        } finally {
            TestAccounts.load();
            restore("fileServer", fileServer);
            restore("postProcessNumThreads", threads);
        }
    }

    /**
     * A value that was null means the property had not been set, so it is cleared rather than set
     * back, since System.setProperty rejects a null value with a NullPointerException.
     */
    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}

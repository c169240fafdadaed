/*
 * Tests that the in-progress segment and funnel checks link today's matching sessions to a newly
 * inserted segment and funnel option. They also test that a segment whose query fails stays
 * unfinished while the segment after it is still processed. Each test inserts its rows straight
 * into the property schema of website 277 and builds sessions through TaskData. It then calls the
 * task's check methods by reflection through check, with the first session start date of the
 * property as the limit. Rows named preSegmentTaskTest are deleted before inserting, so rows from
 * an earlier run do not add matches.
 */
package com.dorvatix.services.postprocessor.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.FunnelDAO;
import com.dorvatix.dao.filtering.OptionDAO;
import com.dorvatix.dao.filtering.SegmentDAO;
import com.dorvatix.dao.filtering.SessionDAO;
import com.dorvatix.dao.filtering.SessionFunnelDAO;
import com.dorvatix.dao.filtering.SessionSegmentDAO;
import com.dorvatix.dao.filtering.entities.Option;
import com.dorvatix.dao.filtering.entities.Session;
import com.dorvatix.dao.stats.WebsiteStatsDAO;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.postprocessor.TaskData;
import com.dorvatix.webservices.Database;
import com.dorvatix.webservices.WebServices;

import java.lang.reflect.Method;
import java.util.Date;

import org.joda.time.DateTime;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * PreSegmentTask: the sessions of today that a new segment's or funnel option's query matches are
 * linked to it. Segments and funnels are made by the platform, so the test writes their rows itself.
 */
class PreSegmentTaskTest {

    @BeforeAll
    static void start() throws Exception {
        WebServices.start();
    }

    @Test
    void sessionsAreLinkedToANewSegmentAndFunnelOption() throws Exception {
        // The first test leaves its rows in place when it ends, so each run clears the earlier
        // run's rows here instead.
        Database.execute("DELETE FROM `analytic_data_da-10011`.da_segment WHERE name = 'preSegmentTaskTest'");
        Database.execute("DELETE FROM `analytic_data_da-10011`.da_funnel WHERE name = 'preSegmentTaskTest'");
        DBInfo c = TaskData.db(277);
        int now = TaskData.now();
        // The session runs from 120 to 60 seconds before now, which keeps it on today's date
        // except in the first two minutes after midnight.
        Session session = TaskData.session(c, now - 120, now - 60, 2, 1);
        // a session of the same day that the queries do not match
        TaskData.session(c, now - 120, now - 60, 2, 1);
        // The query pins the first session by its sessionid, so the second session must stay
        // unlinked; the GROUP_CONCAT assertions below would show a second id if it were linked.
        String query = "SELECT id FROM #propertydb#.da_session WHERE sessionid = '" + session.getSessionid() + "' AND id = #sessionid#";
        // The query holds single quotes, so the SQL wraps it in double quotes.
        Database.execute("INSERT INTO `analytic_data_da-10011`.da_segment (name, websiteid, status, liveReport, query) VALUES ('preSegmentTaskTest', 277, 1, 1, \"" + query + "\")");
        // MAX(id) picks the row just inserted, as long as nothing else inserts into da_segment at
        // the same moment.
        String segmentId = Database.value("SELECT MAX(id) FROM `analytic_data_da-10011`.da_segment");
        Database.execute("INSERT INTO `analytic_data_da-10011`.da_funnel (name, websiteid, status, liveReport) VALUES ('preSegmentTaskTest', 277, 1, 1)");
        String funnelId = Database.value("SELECT MAX(id) FROM `analytic_data_da-10011`.da_funnel");
        Option option = new Option();
        // The option is tied to the funnel by passing the funnel id to setSegment, with parentType
        // funnel. Its id, returned by the save below, is what the da_session_funnel row must
        // carry.
        option.setSegment(Long.parseLong(funnelId));
        option.setParentType("funnel");
        option.setOptionOrder(1);
        option.setQuery(query);
        option = new OptionDAO(0).saveOrUpdateEntity(option, null, c);

        // runTask refreshes the account list first, with the licence check, which refuses here: the
        // test runs the task's work for the property behind it.
        PreSegmentTask task = new PreSegmentTask(new AccountService(0));
        // The limit is read once and given to both checks, so both work from the same start date.
        Date limit = new SessionDAO(0).getFirstSessionStartDate(277, c);
        // Segments are checked before funnels, each through its own method invoked by check.
        for (String check : new String[] {"checkInprogressSegments", "checkInprogressFunnels"}) {
            check(task, check, limit, c);
        }

        String property = "`analytic_data_da-10011`.";
        assertEquals(String.valueOf(session.getId()), Database.value("SELECT GROUP_CONCAT(id) FROM " + property + "da_session_segment WHERE segmentid = " + segmentId));
        // getMillis is divided by 1000, so lastProcessed must equal the start of yesterday in
        // epoch seconds; a run at noon expects the midnight that began the previous day.
        assertEquals(String.valueOf(DateTime.now().minusDays(1).withTimeAtStartOfDay().getMillis() / 1000),
                Database.value("SELECT lastProcessed FROM " + property + "da_segment WHERE id = " + segmentId));
        // Each da_session_funnel row reads as session id and option id joined by a space, for
        // example "123 45"; exactly one such row must exist.
        assertEquals(session.getId() + " " + option.getId(), Database.value("SELECT GROUP_CONCAT(id, ' ', optionid) FROM " + property + "da_session_funnel WHERE funnelid = " + funnelId));

        // a task given its DAOs links the funnel option as well
        Database.execute("DELETE FROM " + property + "da_session_funnel WHERE funnelid = " + funnelId);
        // Resetting lastProcessed along with deleting the links means the next assertion can only
        // pass if this second task made the link again.
        Database.execute("UPDATE " + property + "da_funnel SET lastProcessed = NULL WHERE id = " + funnelId);
        // This constructor takes every DAO directly, where the one above is given only the
        // AccountService.
        task = new PreSegmentTask(new AccountService(0), new SessionDAO(0), new SegmentDAO(0), new SessionSegmentDAO(0),
                new SessionFunnelDAO(0), new FunnelDAO(0), new OptionDAO(0), new WebsiteStatsDAO(0));
        check(task, "checkInprogressFunnels", limit, c);
        assertEquals(session.getId() + " " + option.getId(), Database.value("SELECT GROUP_CONCAT(id, ' ', optionid) FROM " + property + "da_session_funnel WHERE funnelid = " + funnelId));
    }

    @Test
    void aSegmentWhoseQueryFailsIsNotFinished() throws Exception {
        Database.execute("DELETE FROM `analytic_data_da-10011`.da_segment WHERE name = 'preSegmentTaskTest'");
        DBInfo c = TaskData.db(277);
        int now = TaskData.now();
        Session session = TaskData.session(c, now - 120, now - 60, 2, 1);
        // da_session_gone is never created by the test, so this segment's query cannot run.
        String failing = "SELECT id FROM #propertydb#.da_session_gone WHERE id = #sessionid#";
        String query = "SELECT id FROM #propertydb#.da_session WHERE sessionid = '" + session.getSessionid() + "' AND id = #sessionid#";
        // the failing segment, then a segment of the same property after it
        for (String segmentQuery : new String[] {failing, query}) {
            Database.execute("INSERT INTO `analytic_data_da-10011`.da_segment (name, websiteid, status, liveReport, query) VALUES ('preSegmentTaskTest', 277, 1, 1, \"" + segmentQuery + "\")");
        }
        // The rows are inserted in loop order, so the lower id is the failing segment and the
        // higher id the one after it.
        String segmentId = Database.value("SELECT MIN(id) FROM `analytic_data_da-10011`.da_segment WHERE name = 'preSegmentTaskTest'");
        String nextSegmentId = Database.value("SELECT MAX(id) FROM `analytic_data_da-10011`.da_segment WHERE name = 'preSegmentTaskTest'");
        try {
            check(new PreSegmentTask(new AccountService(0)), "checkInprogressSegments", new SessionDAO(0).getFirstSessionStartDate(277, c), c);

            // COUNT(*) is 1 only if the failing segment still has processFinished 0 and no
            // lastProcessed, that is, the failure did not mark it done.
            assertEquals("1", Database.value("SELECT COUNT(*) FROM `analytic_data_da-10011`.da_segment WHERE id = " + segmentId + " AND processFinished = 0 AND lastProcessed IS NULL"));
            // The second segment being linked shows the failure of the first did not stop the
            // check from processing the next segment.
            assertEquals(String.valueOf(session.getId()), Database.value("SELECT GROUP_CONCAT(id) FROM `analytic_data_da-10011`.da_session_segment WHERE segmentid = " + nextSegmentId));
        } finally {
            // Both segments are removed even when an assertion fails, so the failing one does not
            // remain for later runs.
            Database.execute("DELETE FROM `analytic_data_da-10011`.da_segment WHERE name = 'preSegmentTaskTest'");
        }
    }

    private static void check(PreSegmentTask task, String check, Date limit, DBInfo c) throws Exception {
        // getDeclaredMethod matches exact parameter types, so the checks must take Integer, Date
        // and DBInfo. A change to their signature fails here at run time with
        // NoSuchMethodException, not at compile time.
        Method method = PreSegmentTask.class.getDeclaredMethod(check, Integer.class, Date.class, DBInfo.class);
        // setAccessible lets the call reach the method whatever its access modifier.
        method.setAccessible(true);
        // invoke boxes 277 to Integer; anything the check throws comes back wrapped in
        // InvocationTargetException and fails the test.
        method.invoke(task, 277, limit, c);
    }
}

/*
 * Runs named tasks through GET taskRunner/<task> and checks what each task did. It looks at
 * sessions, package files, metrics rows and click rows of da-10011 (PLAIN, websites 276 and 277)
 * and da-10012 (SPLIT, property 301). client() takes a pooled connection of an account for one
 * property. session() saves a session whose filedata is FINISHED on this host. packageFile() and
 * writePackage() put a gzip where the tasks look for it. PartitionMigrationCheckTask is also read
 * back through taskStatus, which serves the log the task wrote.
 */
package com.dorvatix.webservices;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvatix.TestAccounts;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.DecibelDateFormatter;
import com.dorvatix.dao.filtering.MetricsPageviewDAO;
import com.dorvatix.dao.filtering.MetricsStatsDAO;
import com.dorvatix.dao.filtering.PageViewDAO;
import com.dorvatix.dao.filtering.SessionDAO;
import com.dorvatix.dao.filtering.SessionFiledataDAO;
import com.dorvatix.dao.filtering.entities.MetricsPageview;
import com.dorvatix.dao.filtering.entities.MetricsStats;
import com.dorvatix.dao.filtering.entities.PageView;
import com.dorvatix.dao.filtering.entities.Session;
import com.dorvatix.dao.filtering.entities.SessionFiledata;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.enums.MetricsTypes;
import com.dorvatix.enums.PostProcessFlag;
import com.dorvatix.utils.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The tasks of /taskRunner/&lt;task&gt;, each on data it has to work on, and /taskStatus/&lt;task&gt;
 * for the one that writes its log.
 */
class TaskRunnerRoutesTest {

    /**
     * Thread id used for the pool and every DAO. PLAIN and SPLIT are the database prefixes of the
     * two accounts in the SQL below.
     */
    private static final int THREAD = 9062;
    private static final String PLAIN = "`analytic_data_da-10011`.";
    private static final String SPLIT = "`analytic_data_da-10012_301`.";

    @BeforeAll
    static void start() throws Exception {
        WebServices.start();
    }

    private static String[] run(String task) throws Exception {
        // The accounts are loaded before each task call, so the task runner finds them.
        TestAccounts.load();
        return WebServices.get("taskRunner/" + task);
    }

    /** A connection of the account for that property, from the pool as the tasks take it. */
    private static DBInfo client(int account, int websiteId) throws Exception {
        // In these tests, index 0 is da-10011 and index 1 is da-10012; the property id is then set
        // on the client.
        AccountInfo info = TestAccounts.load().get(account);
        DBInfo c = info.generateDBInfo();
        c.setConnection(ConnectionPool.getConnection(info, THREAD));
        c.setWebsiteId(websiteId);
        return c;
    }

    /** Saves a session of the property that started at that time and returns it. */
    private static Session session(int websiteId, int start, int status, int journeyflags, int favourite, DBInfo c)
            throws Exception {
        Session session = new Session();
        // A nanoTime suffix keeps each session id unique, and the end time equals the start time.
        session.setSessionid("taskRunnerRoutesTest-" + System.nanoTime());
        session.setWebsiteid(websiteId);
        session.setStarttime(start);
        session.setEndtime(start);
        session.setIsPlayable(1);
        session.setStatus(status);
        session.setJourneyflags(journeyflags);
        session.setIsfavourite(favourite);
        session = new SessionDAO(THREAD).save(session, c);
        // The filedata row carries this host's name and postprocessflag FINISHED, the state that
        // the tasks below examine or change.
        SessionFiledata filedata = new SessionFiledata(session.getId(), ConnectionPool.getHostname());
        filedata.setWebsiteid(websiteId);
        filedata.setPostprocessflag(PostProcessFlag.FINISHED.getValue());
        new SessionFiledataDAO(THREAD).insert(filedata, c);
        return session;
    }

    /** Where the journey package of the session is kept: package/&lt;day of its start&gt;/. */
    private static File packageFile(Session session, DBInfo c) throws Exception {
        // The day folder comes from SessionDAO.getDay on the start time, formatted with
        // DecibelDateFormatter, so it matches the folder the tasks compute.
        String day = new DecibelDateFormatter().format(new SessionDAO(THREAD).getDay(session.getStarttime(), c));
        return new File(Settings.getJourneysPath() + "/" + session.getWebsiteid() + "/package/" + day + "/"
                + session.getId() + ".tar.gz");
    }

    /** A gzip file of 4 KB of journey, as the package's size check reads it. */
    private static byte[] writePackage(File file) throws Exception {
        file.getParentFile().mkdirs();
        // 4,096 zero bytes, gzip-compressed. The bytes on disk are returned so a test can check
        // that a moved file is unchanged.
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(file))) {
            out.write(new byte[4096]);
        }
        return Files.readAllBytes(file.toPath());
    }

    @Test
    void favouriteCheckTaskMovesTheFavouritePackage() throws Exception {
        DBInfo c = client(1, 301);
        // a favourite of another test whose package is gone would stop the run before this one
        Database.execute("UPDATE " + SPLIT + "da_session SET isfavourite = 0");
        // Started now, with status 2, journeyflags 256 and isfavourite 1, on property 301.
        Session session = session(301, (int) (System.currentTimeMillis() / 1000), 2, 256, 1, c);
        File packaged = packageFile(session, c);
        byte[] content = writePackage(packaged);
        File favourite = new File(Settings.getJourneysPath() + "/301/favourite/" + session.getId() + ".tar.gz");

        String[] answer = run("FavouriteCheckTask");

        assertEquals("200", answer[0], answer[1]);
        // The package must be moved rather than copied: the same bytes are in favourite, and
        // nothing is left at the package path.
        assertTrue(answer[1].contains("Session " + session.getId() + " moved"), answer[1]);
        assertTrue(favourite.isFile());
        assertArrayEquals(content, Files.readAllBytes(favourite.toPath()));
        assertFalse(packaged.exists());
    }

    @Test
    void favouriteCheckTaskLeavesNothingInFavouritesWhenThePackageIsMissing() throws Exception {
        DBInfo c = client(1, 301);
        Session session = session(301, (int) (System.currentTimeMillis() / 1000), 2, 256, 1, c);
        File favourite = new File(Settings.getJourneysPath() + "/301/favourite/" + session.getId() + ".tar.gz");
        try {
            run("FavouriteCheckTask");

            // With no package to move, neither a file nor a directory may appear at the favourite
            // path.
            assertFalse(favourite.exists(), "a " + (favourite.isDirectory() ? "directory" : "file") + " was left at " + favourite);
        } finally {
            // isfavourite is cleared even on failure, so later runs don't stop on this session,
            // which has no package.
            Database.execute("UPDATE " + SPLIT + "da_session SET isfavourite = 0 WHERE id = " + session.getId());
        }
    }

    @Test
    void flagsTaskListsTheFlagsOfEveryProperty() throws Exception {
        String[] answer = run("FlagsTask");

        assertEquals("200", answer[0], answer[1]);
        // One line per property, with the account and website id before the flags.
        assertTrue(answer[1].contains("da-10011 website 276: "), answer[1]);
        assertTrue(answer[1].contains("da-10011 website 277: "), answer[1]);
        assertTrue(answer[1].contains("da-10012 website 301: "), answer[1]);
    }

    @Test
    void journeyFlagsCheckTaskReopensSessionsWithAJourneyAndClosesTheOthers() throws Exception {
        DBInfo c = client(0, 276);
        // Two identical sessions an hour old with status 2 and journeyflags 512; only the first
        // gets a package file.
        int start = (int) (System.currentTimeMillis() / 1000) - 3600;
        Session withJourney = session(276, start, 2, 512, 0, c);
        writePackage(packageFile(withJourney, c));
        Session without = session(276, start, 2, 512, 0, c);

        String[] answer = run("JourneyFlagsCheckTask");

        assertEquals("200", answer[0], answer[1]);
        assertTrue(answer[1].contains("Account da-10011: "), answer[1]);
        assertTrue(answer[1].contains("Property 301: "), answer[1]);
        // The session with a package becomes status 1 and playable, with postprocessflag 0. The
        // other ends at status 2, not playable, and its filedata stays FINISHED.
        assertEquals("1 1", Database.value("SELECT CONCAT(status, ' ', isPlayable) FROM " + PLAIN + "da_session WHERE id = " + withJourney.getId()));
        assertEquals("0", Database.value("SELECT postprocessflag FROM " + PLAIN + "da_session_filedata WHERE id = " + withJourney.getId()));
        assertEquals("2 0", Database.value("SELECT CONCAT(status, ' ', isPlayable) FROM " + PLAIN + "da_session WHERE id = " + without.getId()));
        assertEquals("" + PostProcessFlag.FINISHED.getValue(), Database.value("SELECT postprocessflag FROM " + PLAIN + "da_session_filedata WHERE id = " + without.getId()));
    }

    @Test
    void metricsRecalculationTaskFillsTheMissingMediansOfTheDayPastADeviceWithoutData() throws Exception {
        DBInfo c = client(0, 277);
        // This day's rows are cleared in both databases, so the row counts below are exact.
        Database.execute("DELETE FROM " + PLAIN + "da_metrics_stats WHERE date = '2000-01-02'");
        Database.execute("DELETE FROM " + SPLIT + "da_metrics_stats WHERE date = '2000-01-02'");
        // Two days back, so the page view and its click metrics fall in the past.
        int start = (int) (System.currentTimeMillis() / 1000) - 2 * 86400;
        Session session = session(277, start, 2, 256, 0, c);
        PageView pageView = new PageView();
        pageView.setSessionid(session.getId());
        pageView.setStarttime(start);
        pageView = new PageViewDAO(THREAD).saveOrUpdateEntity(pageView, null, c);
        MetricsPageview metrics = new MetricsPageview();
        metrics.setPageviewid(pageView.getId());
        metrics.setSessionid(session.getId());
        metrics.setWebsiteid(277);
        metrics.setStarttime(start);
        metrics.setClicknumber(7);
        new MetricsPageviewDAO(THREAD).saveOrUpdateEntity(metrics, null, c);
        // device 2 has no data: its median stays for the next run, and the run goes on
        for (int device : new int[] {2, 3}) {
            // Zero medians for devices 2 and 3 on that day, so the task has both medians to fill.
            MetricsStats zero = new MetricsStats(new SimpleDateFormat("yyyy-MM-dd").parse("2000-01-02"), 277, MetricsTypes.CLICK_NUMBER.getName(), device);
            zero.setMedian(0.0);
            new MetricsStatsDAO(THREAD).saveOrUpdateEntity(zero, null, c);
        }

        // The task runs for that day with days=30, both passed as query parameters.
        String[] answer = run("MetricsRecalculationTask?date=2000-01-02&days=30");

        assertEquals("200", answer[0], answer[1]);
        // An empty body on success.
        assertEquals("", answer[1]);
        // Device 3 gets a median above zero, while device 2 keeps 0 and the run still goes on.
        assertTrue(Double.parseDouble(Database.value("SELECT median FROM " + PLAIN + "da_metrics_stats WHERE date = '2000-01-02' AND websiteId = 277 AND metric = 'clickNumber' AND device = 3")) > 0);
        assertEquals(0.0, Double.parseDouble(Database.value("SELECT median FROM " + PLAIN + "da_metrics_stats WHERE date = '2000-01-02' AND websiteId = 277 AND metric = 'clickNumber' AND device = 2")));
        // Four rows per metric type for each property; for example, 5 metric types give 20 rows.
        String rows = "" + MetricsTypes.values().length * 4;
        assertEquals(rows, Database.value("SELECT COUNT(*) FROM " + PLAIN + "da_metrics_stats WHERE date = '2000-01-02' AND websiteId = 276"));
        assertEquals(rows, Database.value("SELECT COUNT(*) FROM " + SPLIT + "da_metrics_stats WHERE date = '2000-01-02' AND websiteId = 301"));
    }

    @Test
    void partitionMigrationCheckTaskReportsTheNewestUnmovedClickAndWritesItsLog() throws Exception {
        // The old log is deleted so taskStatus can only serve what this run writes.
        new File(Settings.getTempPath(), "PartitionMigrationCheckTaskLog.txt").delete();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long pageViewId = System.nanoTime();
        // The fixed time lies in the future, so this click is the newest of property 301.
        int curtime = (int) (sdf.parse("2037-06-15 12:00").getTime() / 1000);
        Database.execute("INSERT INTO " + SPLIT + "da_clickinfo (pageviewid, clickx, clicky, curtime) VALUES (" + pageViewId + ", 10, 20, " + curtime + ")");
        try {
            String[] answer = run("PartitionMigrationCheckTask");
            String[] status = WebServices.get("taskStatus/PartitionMigrationCheckTask");

            assertEquals("200", answer[0], answer[1]);
            // The report row shows property 301 and the click's day in dd/MM/yyyy.
            String row = "<tr><td>301</td><td>15/06/2037</td>";
            assertTrue(answer[1].contains("<p>da-10012</p>") && answer[1].contains(row), answer[1]);
            assertEquals("200", status[0], status[1]);
            assertTrue(status[1].contains(row), status[1]);
            // The task's answer ends with the log content that taskStatus serves.
            assertTrue(answer[1].endsWith(status[1]), status[1]);
        } finally {
            // The inserted click is removed even on failure, so later runs report their own newest
            // click.
            Database.execute("DELETE FROM " + SPLIT + "da_clickinfo WHERE pageviewid = " + pageViewId);
        }
    }
}

/*
 * Runs each retention task once at the current hour and checks what it deleted, dropped or flagged
 * and what it kept. The data sits in property 277 and in the separate schema of property 301.
 * start launches a Python account platform script on a free port and points the retentionList and
 * rpcUrl system properties at it. It keeps their old values in SETTINGS so that stop, after
 * killing the process, can restore them. Data meant to be removed is placed 100 or 400 days back
 * and data meant to stay 10 days back. The tests that check reporting read the platform's call log
 * only from the length it had before the task ran.
 */
package com.dorvatix.services.postprocessor.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.ClickinfoDAO;
import com.dorvatix.dao.filtering.LeadDAO;
import com.dorvatix.dao.filtering.entities.Lead;
import com.dorvatix.dao.filtering.entities.Session;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.postprocessor.TaskData;
import com.dorvatix.services.retention.RetentionService;
import com.dorvatix.services.retention.beans.RetentionElement;
import com.dorvatix.webservices.Database;
import com.dorvatix.webservices.WebServices;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The retention tasks, run at the retention hour with the retention list of the stand-in account
 * platform (sample retention: data 13 months, heatmaps 3 months, playback 90 days).
 */
class RetentionTasksTest {

    /**
     * Seconds in one day, the unit TaskData.now() and the session times use here.
     */
    private static final int DAY = 86400;
    /**
     * Tests note this log's length before a run, and newCalls reads only the bytes that come after
     * it.
     */
    private static final File CALLS = new File("run/platform-calls.log");
    /**
     * Holds each key changed by set with its earlier value, or null if the key was unset before.
     */
    private static final Map<String, String> SETTINGS = new HashMap<>();
    private static Process platform;

    @BeforeAll
    static void start() throws Exception {
        WebServices.start();
        // The port is found free here and then given to the script as its argument; the script's
        // output goes to a log under run/temp.
        int port = freePort();
        platform = new ProcessBuilder("python3", "stubs/server/account_platform.py", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("run/temp/retentionTasksTest-platform.log")).start();
        set("retentionList", "http://localhost:" + port + "/retention");
        set("rpcUrl", "http://localhost:" + port + "/");
        // The loop tries up to 100 times, 100 ms apart, so tests wait at most about ten seconds
        // for the port to accept a connection. If it never does, the loop simply ends and the
        // tests go on.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("localhost", port)) {
                break;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
    }

    @AfterAll
    static void stop() {
        platform.destroy();
        for (Map.Entry<String, String> setting : SETTINGS.entrySet()) {
            // A key saved with null was unset before start, so it is cleared; System.setProperty
            // would throw NullPointerException on a null value.
            if (setting.getValue() == null) {
                System.clearProperty(setting.getKey());
            } else {
                System.setProperty(setting.getKey(), setting.getValue());
            }
        }
    }

    @Test
    void accountRetentionDeletesTheDataOlderThanTheDataRetention() throws Exception {
        DBInfo c = TaskData.db(277);
        int now = TaskData.now();
        // 400 days is past the 13-month data retention, so this session, its page view and the
        // lead below must go, while the 10-day session stays.
        Session old = TaskData.session(c, now - 400 * DAY, now - 400 * DAY + 60, 2, 1);
        TaskData.pageView(c, old, 1, now - 400 * DAY, now - 400 * DAY + 60, 1);
        Session recent = TaskData.session(c, now - 10 * DAY, now - 10 * DAY + 60, 2, 1);
        Lead lead = new Lead();
        lead.setLeadId("retention-" + System.nanoTime());
        lead.setLastSessionTime(now - 400 * DAY);
        lead = new LeadDAO(0).saveOrUpdateEntity(lead, null, c);
        // Property 301 has its own schema, analytic_data_da-10012_301, so the run must reach that
        // schema of another account as well.
        DBInfo split = TaskData.db(301);
        Session oldSplit = TaskData.session(split, now - 400 * DAY, now - 400 * DAY + 60, 2, 1);
        // newCalls(calls) later returns only what this run appended to the log.
        long calls = CALLS.length();

        runAtRetentionHour(new AccountRetentionTask(new AccountService(0)));

        assertNull(Database.value("SELECT id FROM `analytic_data_da-10011`.da_session WHERE id = " + old.getId()));
        assertNull(Database.value("SELECT id FROM `analytic_data_da-10011`.da_page_view WHERE sessionid = " + old.getId()));
        assertNull(Database.value("SELECT id FROM `analytic_data_da-10011`.da_lead WHERE id = " + lead.getId()));
        assertNull(Database.value("SELECT id FROM `analytic_data_da-10012_301`.da_session WHERE id = " + oldSplit.getId()));
        assertNotNull(Database.value("SELECT id FROM `analytic_data_da-10011`.da_session WHERE id = " + recent.getId()));
        String log = newCalls(calls);
        // (?s) lets .* cross line breaks, and each \d+ accepts any number. The check therefore
        // fixes only the report's form and success=1.
        assertTrue(log.matches("(?s).*account=da-10011&details=Deleted: \\d+ pageviews;\\d+ sessions;\\d+ visitors;&timeTaken=\\d+&success=1.*"), log);
    }

    @Test
    void joinedRetentionElementWithALimitDeletesTheResourceViewsOfMissingResources() throws Exception {
        // The current time gives ids that differ between runs. View id points at resource id + 2,
        // which is never inserted, and view id + 1 points at resource id, which is.
        long id = System.currentTimeMillis();
        String db = "`analytic_data_da-10011`.";
        Database.execute("INSERT INTO " + db + "da_resource (id, websiteid) VALUES (" + id + ", 277)");
        Database.execute("INSERT INTO " + db + "da_resource_view (id, resourceid) VALUES (" + id + ", " + (id + 2) + "), (" + (id + 1) + ", " + id + ")");
        RetentionElement element = new RetentionElement();
        element.setEntity("da_resource_view");
        element.setJoin("da_resource");
        element.setPropertyJoin(true);
        element.setLimit(1000);
        // The condition keeps other rows of the table out and, of the two views, matches only view
        // id, whose resource is missing.
        element.setCondition("da_resource.id IS NULL AND da_resource_view.id IN (" + id + ", " + (id + 1) + ")");

        // The returned count must be 1, the one view with a missing resource.
        assertEquals(1, new RetentionService(0).executeRetentionElement(element, 0, 0, TaskData.db(277)));

        assertNull(Database.value("SELECT id FROM " + db + "da_resource_view WHERE id = " + id));
        assertNotNull(Database.value("SELECT id FROM " + db + "da_resource_view WHERE id = " + (id + 1)));
    }

    @Test
    void heatmapRetentionDropsTheDailyTablesOlderThanTheHeatmapRetention() throws Exception {
        ClickinfoDAO clicks = new ClickinfoDAO(0);
        // 100 days is past the 3-month heatmap retention and 10 days within it; table names carry
        // the day as yyyyMMdd.
        String old = day(-100, "yyyyMMdd");
        String recent = day(-10, "yyyyMMdd");
        DBInfo c = TaskData.db(277);
        DBInfo split = TaskData.db(301);
        clicks.checkTable(old, c);
        clicks.checkTable(recent, c);
        // Only the old table is made in the split schema, to show it is dropped there too.
        clicks.checkTable(old, split);

        runAtRetentionHour(new HeatmapRetentionTask(new AccountService(0)));

        assertFalse(tableExists("analytic_data_da-10011", "da_clickinfo_" + old));
        assertFalse(tableExists("analytic_data_da-10012_301", "da_clickinfo_" + old));
        assertTrue(tableExists("analytic_data_da-10011", "da_clickinfo_" + recent));
        // Today's table must survive the run as well.
        assertTrue(tableExists("analytic_data_da-10011", "da_clickinfo_" + day(0, "yyyyMMdd")));
    }

    @Test
    void fileRetentionDeletesThePackagesAndFlagsTheSessionsOlderThanThePlaybackRetention() throws Exception {
        DBInfo c = TaskData.db(277);
        int now = TaskData.now();
        // The last argument 1 | 256 is 257, the journeyflags the recent session must keep, with
        // isPlayable 1. The old sessions must end with journeyflags 2 and isPlayable 0.
        Session old = TaskData.session(c, now - 100 * DAY, now - 100 * DAY + 60, 2, 1 | 256);
        Session recent = TaskData.session(c, now - 10 * DAY, now - 10 * DAY + 60, 2, 1 | 256);
        DBInfo split = TaskData.db(301);
        Session oldSplit = TaskData.session(split, now - 100 * DAY, now - 100 * DAY + 60, 2, 1 | 256);
        // 100 days is past the 90-day playback retention; each file sits in a folder named by
        // website, package or hmcache, and day.
        File oldPackage = journeyFile(277, "package", day(-100, "yyyy-MM-dd"), old.getId());
        File recentPackage = journeyFile(277, "package", day(-10, "yyyy-MM-dd"), recent.getId());
        File oldHeatmaps = journeyFile(277, "hmcache", day(-100, "yyyy-MM-dd"), old.getId());

        runAtRetentionHour(new FileRetentionTask(new AccountService(0)));

        // The dated folder itself must be gone, not only the file.
        assertFalse(oldPackage.getParentFile().exists());
        assertFalse(oldHeatmaps.getParentFile().exists());
        assertTrue(recentPackage.exists());
        assertEquals("2 0", Database.value("SELECT CONCAT(journeyflags, ' ', isPlayable) FROM `analytic_data_da-10011`.da_session WHERE id = " + old.getId()));
        assertEquals("2 0", Database.value("SELECT CONCAT(journeyflags, ' ', isPlayable) FROM `analytic_data_da-10012_301`.da_session WHERE id = " + oldSplit.getId()));
        assertEquals("257 1", Database.value("SELECT CONCAT(journeyflags, ' ', isPlayable) FROM `analytic_data_da-10011`.da_session WHERE id = " + recent.getId()));
    }

    @Test
    void proxyRetentionRemovesTheOldAssetsNeverFetched() throws Exception {
        int port = freePort();
        // recorded by /storer on a day long past; nothing answers on the port, so it is never fetched
        String url = "http://localhost:" + port + "/retention-" + System.nanoTime() + ".css";
        // The date parameter records the asset 100 days back. numTries must be 1 before the run,
        // so the row's later removal is this task's doing.
        WebServices.get("storer?websiteId=277&proxyHash=x&url=" + url + "&date=" + day(-100, "yyyy-MM-dd"));
        assertEquals("1", Database.value("SELECT numTries FROM `analytic_data_da-10011`.da_asset_link WHERE url = '" + url + "'"));
        long calls = CALLS.length();

        runAtRetentionHour(new ProxyRetentionTask(new AccountService(0)));

        assertNull(Database.value("SELECT url FROM `analytic_data_da-10011`.da_asset_link WHERE url = '" + url + "'"));
        String log = newCalls(calls);
        // The report must count no fixed and one cleaned element, the asset recorded above.
        assertTrue(log.contains("account=da-10011&details=Fixed elements: 0, cleaned elements 1&timeTaken=") && log.contains("&success=1&notes=Enterprise proxy retention"), log);
    }

    private static int freePort() throws Exception {
        // Port 0 makes the operating system pick a free port; the socket closes on return so the
        // caller can use the port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** One run of the task at the retention hour, which the test sets to the current hour. */
    private static void runAtRetentionHour(GenericRetentionTask task) {
        // The current hour becomes the retention hour for this one run.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // an hour of 0 turns retention off
        assumeTrue(hour > 0, "no retention hour at midnight");
        // The old value is kept so the finally block can restore or clear it even if runTask
        // throws.
        String previous = System.getProperty("retentionExecutionTime");
        System.setProperty("retentionExecutionTime", String.valueOf(hour));
        try {
            task.runTask();
        } finally {
            if (previous == null) {
                System.clearProperty("retentionExecutionTime");
            } else {
                System.setProperty("retentionExecutionTime", previous);
            }
        }
    }

    private static void set(String key, String value) {
        // Each key is set once in start; a second set of the same key would store a test value as
        // the one to restore.
        SETTINGS.put(key, System.getProperty(key));
        System.setProperty(key, value);
    }

    private static String day(int offset, String pattern) {
        // offset counts days from now, so -100 with yyyy-MM-dd gives the date 100 days ago.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    private static boolean tableExists(String schema, String table) throws Exception {
        // information_schema compares plain names, so the schema is passed without backticks.
        return Database.value("SELECT table_name FROM information_schema.TABLES WHERE table_schema = '" + schema + "' AND table_name = '" + table + "'") != null;
    }

    private static File journeyFile(int websiteId, String folder, String date, long sessionId) throws Exception {
        File file = new File("run/journeys/" + websiteId + "/" + folder + "/" + date + "/" + sessionId + ".tar.gz");
        // mkdirs creates the dated folder the retention task has to remove; the single byte only
        // makes the file exist.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1});
        return file;
    }

    /** The account platform's RPC calls (their text URL-decoded) logged since the given length of its call log. */
    private static String newCalls(long from) throws Exception {
        byte[] all = Files.readAllBytes(CALLS.toPath());
        // The offset counts bytes, so the slice is cut from the raw bytes before decoding.
        // URL-decoding then yields the plain text the assertions match, such as the space in
        // "Deleted: ".
        return URLDecoder.decode(new String(all, (int) from, all.length - (int) from, StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }
}

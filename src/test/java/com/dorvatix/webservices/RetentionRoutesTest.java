/*
 * Runs the retentionTask and fileRetentionTask routes against accounts da-10011 and da-10012, and
 * checks which rows, tables and folders each kind of retention removes. start() launches a Python
 * HTTP server from stubs/ on a free port. It then points the retentionList and rpcUrl system
 * properties at that server, so the retention list and the platform calls go there. The tests read
 * run/platform-calls.log before and after a route call to see which calls it made. Test data sits
 * at ages on either side of the expected limits: sessions at 400 against 300 days, and heatmap
 * tables at 100 against 80 days.
 */
package com.dorvatix.webservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvatix.base.WebserviceClient;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.AssetLinkDAO;
import com.dorvatix.dao.filtering.ClickinfoDAO;
import com.dorvatix.dao.filtering.HoverViewDAO;
import com.dorvatix.dao.filtering.LeadDAO;
import com.dorvatix.dao.filtering.ScrollViewDAO;
import com.dorvatix.dao.filtering.entities.Lead;
import com.dorvatix.dao.filtering.entities.PageView;
import com.dorvatix.dao.filtering.entities.Session;
import com.dorvatix.utils.Settings;

import java.io.File;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The retention routes: account data, heatmap tables, journey files and proxy assets past their
 * retention (the account platform's retention list comes from the stand-in server of stubs/), and
 * the file retention of one website.
 */
class RetentionRoutesTest {

    /**
     * Seconds in one day: 86,400.
     */
    private static final int DAY = 24 * 60 * 60;

    /**
     * Log of the platform calls, read line by line. It is absent until the first call, which
     * calls() treats as an empty list.
     */
    private static final File CALLS = new File("run/platform-calls.log");

    /**
     * Kept so that stop() can end the Python server after the last test.
     */
    private static Process platform;

    @BeforeAll
    static void start() throws Exception {
        WebServices.start();
        int port;
        // Binding port 0 lets the system pick a free port. The socket is closed right away so the
        // Python server can bind that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Output and errors are merged and discarded, so the child never blocks on a full pipe
        // that nobody reads.
        platform = new ProcessBuilder("python3", "stubs/server/account_platform.py", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Both properties point at the Python server: the retention list at /retention, and the
        // platform calls at its root.
        System.setProperty("retentionList", "http://localhost:" + port + "/retention");
        System.setProperty("rpcUrl", "http://localhost:" + port + "/");
        // Polls the retention list up to 100 times, 100 ms apart, for about 10 seconds in all,
        // until it answers with something other than null. If it never answers, the loop simply
        // ends.
        for (int i = 0; i < 100 && new WebserviceClient().get(Settings.getRetentionList()) == null; i++) {
            Thread.sleep(100);
        }
    }

    @AfterAll
    static void stop() {
        // Removes both properties and stops the server, so other test classes in the same JVM see
        // the default settings.
        System.clearProperty("retentionList");
        System.clearProperty("rpcUrl");
        platform.destroy();
    }

    private static int daysAgo(int days) {
        // Unix seconds for the same time of day, that many days back. For example, daysAgo(400) is
        // now minus 34,560,000 seconds.
        return (int) (System.currentTimeMillis() / 1000) - days * DAY;
    }

    private static String count(String from) throws Exception {
        return Database.value("SELECT COUNT(*) FROM " + from);
    }

    private static List<String> calls() throws Exception {
        return CALLS.exists() ? Files.readAllLines(CALLS.toPath(), StandardCharsets.UTF_8) : List.of();
    }

    /** The platform calls logged since the given number of lines, URL-decoded. */
    private static String callsSince(int lines) throws Exception {
        List<String> all = calls();
        // subList keeps only the lines logged after the count taken before the route call.
        // Decoding makes query values such as details=Deleted: readable.
        return URLDecoder.decode(String.join("\n", all.subList(lines, all.size())), StandardCharsets.UTF_8);
    }

    /** An old session (and its page view) and an old lead, and a recent session. */
    @Test
    void accountRetentionDeletesSessionsPageViewsAndLeadsOlderThanTheDataRetention() throws Exception {
        DBInfo c = Collector.client(276);
        // Sessions at 400 and 300 days bracket the data retention. Only the old session, its page
        // view and the 400-day lead may go.
        Session old = Collector.session(c, daysAgo(400));
        PageView oldView = Collector.pageView(c, old, "<html></html>");
        Session recent = Collector.session(c, daysAgo(300));
        Lead lead = new Lead();
        lead.setLeadId(UUID.randomUUID().toString());
        lead.setLastSessionTime(daysAgo(400));
        new LeadDAO(950).insert(lead, c);
        // Line count before the call, so callsSince shows only what this run logged.
        int lines = calls().size();

        String[] answer = WebServices.get("retentionTask/da-10011/account");

        assertEquals("200", answer[0], answer[1]);
        assertEquals("OK", answer[1]);
        String db = "`analytic_data_da-10011`.";
        assertEquals("0", count(db + "da_session WHERE id = " + old.getId()));
        assertEquals("0", count(db + "da_page_view WHERE id = " + oldView.getId()));
        assertEquals("0", count(db + "da_lead WHERE id = " + lead.getId()));
        assertEquals("1", count(db + "da_session WHERE id = " + recent.getId()));
        String log = callsSince(lines);
        // The account run reports through a MaintenanceLog call, whose details list deleted counts
        // for sessions, page views and visitors.
        assertTrue(log.contains("/Processor/MaintenanceLog/?account=da-10011&details=Deleted:"), log);
        assertTrue(log.contains("sessions;") && log.contains("pageviews;") && log.contains("visitors;"), log);
    }

    @Test
    void heatmapRetentionDropsTheDailyTablesOlderThanTheHeatmapRetention() throws Exception {
        DBInfo c = Collector.client(276);
        // Dates come from the database's CURDATE, in the yyyyMMdd form of the daily table
        // suffixes, so the names match the server's calendar.
        String old = Database.value("SELECT DATE_FORMAT(CURDATE() - INTERVAL 100 DAY, '%Y%m%d')");
        String kept = Database.value("SELECT DATE_FORMAT(CURDATE() - INTERVAL 80 DAY, '%Y%m%d')");
        // checkTable creates the daily table of that date. Clickinfo gets an old and a kept table;
        // scroll and hover get only an old one.
        new ClickinfoDAO(950).checkTable(old, c);
        new ClickinfoDAO(950).checkTable(kept, c);
        new ScrollViewDAO(950).checkTable(old, c);
        new HoverViewDAO(950).checkTable(old, c);

        String[] answer = WebServices.get("retentionTask/da-10011/heatmap");

        assertEquals("200", answer[0], answer[1]);
        String tables = "information_schema.TABLES WHERE table_schema = 'analytic_data_da-10011' AND table_name = ";
        assertEquals("0", count(tables + "'da_clickinfo_" + old + "'"));
        assertEquals("0", count(tables + "'da_scroll_view_" + old + "'"));
        assertEquals("0", count(tables + "'da_hover_view_" + old + "'"));
        assertEquals("1", count(tables + "'da_clickinfo_" + kept + "'"));
        // Today's hover table must still exist afterwards, even though this test never creates it.
        String today = Database.value("SELECT DATE_FORMAT(CURDATE(), '%Y%m%d')");
        assertEquals("1", count(tables + "'da_hover_view_" + today + "'"));
    }

    @Test
    void fileRetentionDeletesOldPackagesAndFlagsTheirSessionsDeleted() throws Exception {
        DBInfo c = Collector.client(276);
        Session old = Collector.session(c, daysAgo(100));
        PageView oldView = Collector.pageView(c, old, "<html></html>");
        // fileWrite puts the package of the 100-day-old session into the day folder of its start.
        WebServices.post("fileWrite", "{\"websiteId\":276,\"pageViewId\":" + oldView.getId() + ",\"patches\":[]}");
        File oldPackage = Collector.packageFile(276, old.getId(), old.getStarttime());
        PageView recent = Collector.journey(c, "<html></html>", "[{\"pN\":1,\"t\":1}]");
        assertTrue(oldPackage.isFile());

        String[] answer = WebServices.get("retentionTask/da-10011/file");

        assertEquals("200", answer[0], answer[1]);
        // The whole day folder of the old package is gone, not just its file.
        assertFalse(oldPackage.getParentFile().exists());
        assertTrue(Collector.packageFile(276, recent.getSessionid(), recent.getStarttime()).isFile());
        // The old session keeps its row but is marked unplayable with journeyflags 2, while the
        // recent one is not.
        String db = "`analytic_data_da-10011`.da_session WHERE isPlayable = 0 AND journeyflags = 2 AND id = ";
        assertEquals("1", count(db + old.getId()));
        assertEquals("0", count(db + recent.getSessionid()));
    }

    @Test
    void proxyRetentionCleansAssetsNeverFetchedBeforeThePlaybackRetention() throws Exception {
        DBInfo c = Collector.client(276);
        // The random file name makes the URL unique to this run, so the count below sees only this
        // asset.
        String url = "http://127.0.0.1:9/" + UUID.randomUUID() + ".css";
        // The asset is recorded with a date 100 days back, taken from the database's calendar.
        new AssetLinkDAO(950).saveUrl(276, Database.value("SELECT CURDATE() - INTERVAL 100 DAY"), url, c, false);
        int lines = calls().size();

        String[] answer = WebServices.get("retentionTask/da-10011/proxy");

        assertEquals("200", answer[0], answer[1]);
        assertEquals("0", count("`analytic_data_da-10011`.da_asset_link WHERE url = '" + url + "'"));
        String log = callsSince(lines);
        // The maintenance log reports how many elements were fixed and cleaned, and notes which
        // retention ran.
        assertTrue(log.contains("account=da-10011&details=Fixed elements: 0, cleaned elements "), log);
        assertTrue(log.contains("&notes=Enterprise proxy retention"), log);
    }

    /** Every kind at once, on the split-database account: each one runs on the property's own database. */
    @Test
    void allRetentionsRunForEachPropertyOfASplitAccount() throws Exception {
        // Website 301 belongs to da-10012, whose data lives in its own database,
        // analytic_data_da-10012_301.
        DBInfo c = Collector.client(301);
        String db = "`analytic_data_da-10012_301`.";
        // The 400-day session is removed by account retention. The 100-day one only loses its
        // journey to file retention, keeping its row with journeyflags 2.
        Session deleted = Collector.session(c, daysAgo(400));
        Session retained = Collector.session(c, daysAgo(100));
        String oldDay = Database.value("SELECT DATE_FORMAT(CURDATE() - INTERVAL 100 DAY, '%Y%m%d')");
        new ClickinfoDAO(950).checkTable(oldDay, c);
        // An empty day folder of packages 100 days back under property 301, standing for an
        // expired package day.
        File oldPackages = new File(Settings.getJourneysPath() + "/301/package/" + Collector.day(daysAgo(100)));
        oldPackages.mkdirs();
        String url = "http://127.0.0.1:9/" + UUID.randomUUID() + ".css";
        new AssetLinkDAO(950).saveUrl(301, Database.value("SELECT CURDATE() - INTERVAL 100 DAY"), url, c, false);

        // With no kind in the path, the route runs every kind in turn.
        String[] answer = WebServices.get("retentionTask/da-10012");

        assertEquals("200", answer[0], answer[1]);
        assertEquals("0", count(db + "da_session WHERE id = " + deleted.getId()));
        assertEquals("1", count(db + "da_session WHERE journeyflags = 2 AND id = " + retained.getId()));
        assertEquals("0", count("information_schema.TABLES WHERE table_schema = 'analytic_data_da-10012_301' "
                + "AND table_name = 'da_clickinfo_" + oldDay + "'"));
        assertFalse(oldPackages.exists());
        assertEquals("0", count(db + "da_asset_link WHERE url = '" + url + "'"));
    }

    @Test
    void fileRetentionTaskDeletesTheDayFoldersBeforeTheDate() throws Exception {
        // Folders on both sides of the cutoff day, under package and hmcache, plus a favourite
        // folder with no date.
        File site = new File(Settings.getJourneysPath() + "/277");
        File before = new File(site, "package/2001-01-01");
        File after = new File(site, "package/2001-01-03");
        File cacheBefore = new File(site, "hmcache/2001-01-01");
        File favourite = new File(site, "favourite");
        for (File folder : new File[] {before, after, cacheBefore, favourite}) {
            folder.mkdirs();
        }
        FileUtils.write(new File(before, "1.tar.gz"), "x", StandardCharsets.UTF_8);

        // Every day folder before the given day goes, in both package and hmcache. Later days and
        // favourite stay.
        String[] answer = WebServices.get("fileRetentionTask/277/2001-01-02");

        assertEquals("200", answer[0], answer[1]);
        assertEquals("OK", answer[1]);
        assertFalse(before.exists());
        assertFalse(cacheBefore.exists());
        assertTrue(after.exists());
        assertTrue(favourite.exists());
    }
}

/*
 * Runs WebsiteStatsTask and MetricsStatsTask once for property 277 and checks the rows they write.
 * The website stats test clears the previous hour's rows and pushes earlier sessions out of that
 * hour. It then seeds one session with 501 page views, a session of website 276 and a
 * request_stats row, so each expected value follows from this data. The metrics tests replace the
 * property's metric page views with known values. They then check the median and bounds stored for
 * today, and in the first test also the JSON file written under pythonPath. Each finally block
 * restores pythonPath afterwards.
 */
package com.dorvatix.services.postprocessor.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.ClassificationDAO;
import com.dorvatix.dao.filtering.MetricsPageviewDAO;
import com.dorvatix.dao.filtering.PageDAO;
import com.dorvatix.dao.filtering.SessionDAO;
import com.dorvatix.dao.filtering.entities.Classification;
import com.dorvatix.dao.filtering.entities.MetricsPageview;
import com.dorvatix.dao.filtering.entities.Page;
import com.dorvatix.dao.filtering.entities.PageView;
import com.dorvatix.dao.filtering.entities.Session;
import com.dorvatix.dao.filtering.entities.SessionFiledata;
import com.dorvatix.dao.stats.RequestStatsDAO;
import com.dorvatix.dao.stats.entities.RequestStats;
import com.dorvatix.dao.stats.entities.RequestStatsPK;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.postprocessor.TaskData;
import com.dorvatix.utils.ProcessorUtils;
import com.dorvatix.webservices.Database;
import com.dorvatix.webservices.WebServices;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The hourly stats tasks: website, browser, page and account-size stats (WebsiteStatsTask), metric
 * stats and the stats file of the behaviour script (MetricsStatsTask). Property 277 is theirs.
 */
class StatsTasksTest {

    @BeforeAll
    static void start() throws Exception {
        WebServices.start();
    }

    @Test
    void websiteStatsWriteTheLastHourBrowserPageAndAccountSizeRows() throws Exception {
        // The key is the hour before now, with its date taken from the same Calendar, so at 00:20
        // it is hour 23 of the previous day.
        Calendar lastHour = Calendar.getInstance();
        lastHour.add(Calendar.HOUR, -1);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(lastHour.getTime());
        // account_sizes rows are keyed by the current day rather than the hour.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int hour = lastHour.get(Calendar.HOUR_OF_DAY);
        String key = "date = '" + day + "' AND hour = " + hour;
        // Old rows for the key are removed so every count below comes from this run alone.
        Database.execute("DELETE FROM server_stats.website_stats WHERE account = 'da-10011' AND websiteId = 277 AND " + key);
        Database.execute("DELETE FROM server_stats.request_stats WHERE websiteid = 277 AND " + key);
        Database.execute("DELETE FROM server_stats.browser_stats WHERE " + key);
        Database.execute("DELETE FROM server_stats.page_stats WHERE " + key);
        Database.execute("DELETE FROM server_stats.account_sizes WHERE day = '" + today + "'");
        // sessions that earlier runs closed within the hour are moved out of it
        Database.execute("UPDATE `analytic_data_da-10011`.da_session_filedata SET closingtime = closingtime - 3600 WHERE closingtime > UNIX_TIMESTAMP() - 3600");

        DBInfo c = TaskData.db(277);
        long stamp = System.nanoTime();
        // nanoTime keeps the names unique, so the browser_stats and page_stats rows can be found
        // by name.
        Classification browser = classification(c, "browser-" + stamp, 6);
        Classification os = classification(c, "os-" + stamp, 5);
        // other tests' sessions and page views may carry the new classification and page ids
        Database.execute("UPDATE `analytic_data_da-10011`.da_session SET browser = 0, os = 0 WHERE browser = "
                + browser.getId() + " OR os = " + os.getId());
        Page page = new Page();
        page.setWebsiteId(277);
        page.setHostName("stats.test");
        page.setPagePath("/stats-" + stamp);
        page = new PageDAO(0).saveOrUpdateEntity(page, null, c);
        // Page views of other tests that carry the new page id are moved off it for the same
        // reason.
        Database.execute("UPDATE `analytic_data_da-10011`.da_page_view SET pageid = 0 WHERE pageid = " + page.getId());
        int now = TaskData.now();
        // a playable session without HTML, closed a minute ago, with 501 page views
        Session session = TaskData.session(c, now - 600, now - 120, 2, 1 | 8);
        session.setBrowser(browser.getId());
        session.setOs(os.getId());
        session.setPagecount(501);
        new SessionDAO(0).save(session, c);
        SessionFiledata data = TaskData.filedata(c, session);
        data.setClosingtime(now - 60);
        // avgCompressed is expected to be 2500, half of this gzip size of 5000.
        data.setGzipsize(5000);
        data.setRawsize(20000);
        data.setPvallowanceused(2);
        data.setScriptVersion("2.1");
        TaskData.save(c, data);
        // a session of another website, closed in the same hour
        DBInfo other = TaskData.db(276);
        // This session closes in the same span; totalSessions 1 for website 277 shows it is not
        // counted there.
        SessionFiledata otherData = TaskData.filedata(other, TaskData.session(other, now - 600, now - 120, 2, 1));
        otherData.setClosingtime(now - 60);
        TaskData.save(other, otherData);
        for (int i = 0; i < 501; i++) {
            TaskData.pageView(c, session, page.getId(), now - 600, now - 590, 8);
        }
        DBInfo stats = new DBInfo();
        stats.setDaAccount("server_stats");
        // The request_stats row holds 95 and 5, and discarded_pages 0.05 equals 5 / (95 + 5).
        new RequestStatsDAO(0).saveOrUpdateEntity(new RequestStats(new RequestStatsPK(lastHour.getTime(), hour, 277, "page"), 95, 5), null, stats);

        new WebsiteStatsTask(new AccountService(0)).runTask();

        String row = "FROM server_stats.website_stats WHERE account = 'da-10011' AND websiteId = 277 AND " + key;
        assertEquals("1", Database.value("SELECT totalSessions " + row));
        assertEquals("501", Database.value("SELECT totalPageviews " + row));
        assertEquals("2500", Database.value("SELECT avgCompressed " + row));
        assertEquals("1", Database.value("SELECT incompleteHtml " + row));
        assertEquals("0.05", Database.value("SELECT discarded_pages " + row));
        assertEquals("1", Database.value("SELECT scriptVersion " + row));
        assertEquals("501 1", Database.value("SELECT CONCAT(pageviews, ' ', incompleteHtml) FROM server_stats.browser_stats WHERE browserName = 'browser-" + stamp + "' AND os = 'os-" + stamp + "' AND " + key));
        assertEquals("501 1", Database.value("SELECT CONCAT(pageviews, ' ', incompleteHtml) FROM server_stats.page_stats WHERE pagepath = '/stats-" + stamp + "' AND " + key));
        // The schema also holds other tests' data, so dbSize is only checked to be positive; for
        // property 301 a row just has to exist.
        assertTrue(Long.parseLong(Database.value("SELECT dbSize FROM server_stats.account_sizes WHERE account = 'da-10011' AND propertyId = 0 AND day = '" + today + "'")) > 0);
        assertNotNull(Database.value("SELECT gzipSize FROM server_stats.account_sizes WHERE account = 'da-10012' AND propertyId = 301 AND day = '" + today + "'"));
    }

    @Test
    void metricsStatsStoreTheDayStatsAndWriteTheStatsFile() throws Exception {
        String pythonPath = System.getProperty("pythonPath");
        // The stats file is expected at statsFiles/277stats.json under this pythonPath.
        System.setProperty("pythonPath", "run/temp/statsTasksTest");
        try {
            Database.execute("DELETE FROM `analytic_data_da-10011`.da_metrics_stats WHERE websiteId = 277 AND date = CURDATE()");
            // All metric page views of website 277 are removed so only the three values below
            // count.
            Database.execute("DELETE FROM `analytic_data_da-10011`.da_metrics_pageview WHERE websiteid = 277");
            File statsFile = new File("run/temp/statsTasksTest/statsFiles/277stats.json");
            // Deleting the file first means the later read proves this run wrote it.
            statsFile.delete();
            DBInfo c = TaskData.db(277);
            int twoDaysAgo = TaskData.now() - 2 * 86400;
            Session session = TaskData.session(c, twoDaysAgo, twoDaysAgo + 60, 2, 1);
            // Sorted, the distances are 100, 200 and 300. The expected median is therefore 200,
            // the bounds 100 and 300, and the average (100 + 300 + 200) / 3 = 200.
            for (double distance : new double[] {100, 300, 200}) {
                PageView pv = TaskData.pageView(c, session, 1, twoDaysAgo, twoDaysAgo + 20, 1);
                MetricsPageview metrics = new MetricsPageview();
                metrics.setPageviewid(pv.getId());
                metrics.setSessionid(session.getId());
                metrics.setWebsiteid(277);
                metrics.setMousedistance(distance);
                new MetricsPageviewDAO(0).saveOrUpdateEntity(metrics, null, c);
            }

            new MetricsStatsTask(new AccountService(0)).runTask();

            String where = " WHERE websiteId = 277 AND metric = 'mouseDistance' AND device = 3";
            assertEquals("200 100 300 200", Database.value("SELECT CONCAT(median, ' ', lowerFirstValue, ' ', upperSecondValue, ' ', average) FROM `analytic_data_da-10011`.da_metrics_stats" + where + " AND date = CURDATE()"));
            assertEquals("200", Database.value("SELECT median FROM `analytic_data_da-10011`.da_metrics_stats_latest" + where));
            String file = ProcessorUtils.read(statsFile);
            // The median is written as a double, hence 200.0 in the JSON.
            assertTrue(file.contains("\"metric\":\"mouseDistance\"") && file.contains("\"median\":200.0"), file);
        } finally {
            if (pythonPath == null) {
                System.clearProperty("pythonPath");
            } else {
                System.setProperty("pythonPath", pythonPath);
            }
        }
    }

    @Test
    void metricsStatsTakeEveryValueOfAWindowLongerThanTheConcatenationDefault() throws Exception {
        Database.execute("DELETE FROM `analytic_data_da-10011`.da_metrics_stats WHERE websiteId = 277 AND date = CURDATE()");
        Database.execute("DELETE FROM `analytic_data_da-10011`.da_metrics_pageview WHERE websiteid = 277");
        DBInfo c = TaskData.db(277);
        int twoDaysAgo = TaskData.now() - 2 * 86400;
        Session session = TaskData.session(c, twoDaysAgo, twoDaysAgo + 60, 2, 1);
        PageView pv = TaskData.pageView(c, session, 1, twoDaysAgo, twoDaysAgo + 20, 1);
        // 200000 values of 7 digits, 1.6 MB joined, beyond the 1 MB default of MariaDB
        Database.execute("INSERT INTO `analytic_data_da-10011`.da_metrics_pageview (pageviewid, sessionid, websiteid, scrolldistance) SELECT "
                + pv.getId() + ", " + session.getId() + ", 277, 1000000 + seq FROM `analytic_data_da-10011`.seq_0_to_199999");
        String pythonPath = System.getProperty("pythonPath");
        System.setProperty("pythonPath", "run/temp/statsTasksTest");
        try {
            new MetricsStatsTask(new AccountService(0)).runTask();

            // Of the 200000 sorted values, 1100000 is at position 100000 and 1198000 at position
            // 198000. If the joined list were cut short, fewer values would be read and these
            // would not match.
            assertEquals("1100000 1198000", Database.value("SELECT CONCAT(median, ' ', upperSecondValue) FROM `analytic_data_da-10011`.da_metrics_stats"
                    + " WHERE websiteId = 277 AND metric = 'scrollDistance' AND device = 3 AND date = CURDATE()"));
        } finally {
            // The 200000 rows are removed even if the run fails, so other metrics tests do not
            // read them.
            Database.execute("DELETE FROM `analytic_data_da-10011`.da_metrics_pageview WHERE websiteid = 277");
            if (pythonPath == null) {
                System.clearProperty("pythonPath");
            } else {
                System.setProperty("pythonPath", pythonPath);
            }
        }
    }

    private static Classification classification(DBInfo c, String name, int taxonomy) throws Exception {
        // The saved classification is returned with its id, which the session's browser or os
        // field then refers to.
        Classification classification = new Classification();
        classification.setName(name);
        classification.setTaxonomyId(taxonomy);
        return new ClassificationDAO(0).saveOrUpdateEntity(classification, null, c);
    }
}

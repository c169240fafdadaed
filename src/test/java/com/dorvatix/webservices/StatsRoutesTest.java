/*
 * Checks the stats routes by writing rows into the server_stats database the way the stats code
 * does, then reading them back. The routes are accountSizeStatistics, browserStatistics,
 * pageStatistics, collectionRetryStats and htmlStats. Rows carry nanoTime markers, and find()
 * searches the answer's JSON array for this test's row, since other rows of the same hour or day
 * may be present. Every DAO, the StatsService and the connection pool use the THREAD id.
 * statsClient() gives the DAOs the server_stats client they write through.
 */
package com.dorvatix.webservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.dorvatix.TestAccounts;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.files.PackageCreationControlDAO;
import com.dorvatix.dao.stats.BrowserStatsDAO;
import com.dorvatix.dao.stats.PageStatsDAO;
import com.dorvatix.dao.stats.RequestStatsDAO;
import com.dorvatix.dao.stats.RetryStatsDAO;
import com.dorvatix.dao.stats.entities.BrowserStats;
import com.dorvatix.dao.stats.entities.PageStats;
import com.dorvatix.dao.stats.entities.RequestStats;
import com.dorvatix.dao.stats.entities.RequestStatsPK;
import com.dorvatix.dao.stats.entities.RetryStats;
import com.dorvatix.dao.stats.entities.RetryStatsPK;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.services.stats.StatsService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The stats routes read the server_stats rows that the stats tasks and DAOs wrote: today's account
 * sizes, and the browser, page, retry and request rows of the previous hour; /htmlStats counts the
 * package files this host still has to build.
 */
class StatsRoutesTest {

    /**
     * Thread id passed to every DAO, the service and the connection pool in this class.
     */
    private static final int THREAD = 9061;

    private final ObjectMapper mapper = new ObjectMapper();

    @BeforeAll
    static void start() throws Exception {
        WebServices.start();
    }

    /** The server_stats client, as the stats tasks build it. */
    private static DBInfo statsClient() {
        // Carries only a thread id and the account name server_stats; no connection is set here.
        DBInfo statsClient = new DBInfo();
        statsClient.setThreadId(THREAD);
        statsClient.setDaAccount("server_stats");
        return statsClient;
    }

    /** The element of the route's JSON array whose field has that value, or null. */
    private JsonNode find(String json, String field, String value) throws Exception {
        // Compares as text, so a numeric field matches its printed form: websiteId 301 matches
        // "301". path() gives a missing node with empty text, never null, for rows without the
        // field.
        for (JsonNode node : mapper.readTree(json)) {
            if (value.equals(node.path(field).asText())) {
                return node;
            }
        }
        return null;
    }

    @Test
    void accountSizesOfTodayAreReported() throws Exception {
        // Today's rows of both accounts are removed first, so the rows read back are the ones this
        // run writes.
        Database.execute("DELETE FROM server_stats.account_sizes WHERE day = CURDATE() AND account IN ('da-10011', 'da-10012')");
        StatsService statsService = new StatsService(THREAD);
        // Each test account gets a pooled connection to its own database before its size stats are
        // computed and written into server_stats.
        for (AccountInfo account : TestAccounts.load()) {
            DBInfo c = account.generateDBInfo();
            c.setConnection(ConnectionPool.getConnection(account, THREAD));
            statsService.generateAccountSizeStats(account, statsClient(), c);
        }

        String[] answer = WebServices.get("accountSizeStatistics");

        assertEquals("200", answer[0], answer[1]);
        JsonNode plain = find(answer[1], "account", "da-10011");
        assertNotNull(plain, answer[1]);
        // The plain account is reported under websiteId 0, while the split account is reported per
        // property.
        assertEquals(0, plain.get("websiteId").asInt());
        assertEquals(Database.value("SELECT dbSize FROM server_stats.account_sizes WHERE day = CURDATE() AND account = 'da-10011'"),
                plain.get("dbSize").asText());
        // Exactly one row of today for property 301 of da-10012.
        assertEquals("1", Database.value("SELECT COUNT(*) FROM server_stats.account_sizes WHERE day = CURDATE() AND account = 'da-10012' AND propertyId = 301"));
        assertNotNull(find(answer[1], "websiteId", "301"), answer[1]);
    }

    @Test
    void browserAndPageStatsOfThePreviousHourAreReported() throws Exception {
        // The hour before now. Near midnight, Calendar rolls the date back too, so getTime() and
        // HOUR_OF_DAY stay consistent.
        Calendar hour = Calendar.getInstance();
        hour.add(Calendar.HOUR, -1);
        // A nanoTime suffix keeps the browser name and page path unique across runs.
        String marker = "statsRoutesTest-" + System.nanoTime();
        BrowserStats browser = new BrowserStats();
        browser.setDate(hour.getTime());
        browser.setHour(hour.get(Calendar.HOUR_OF_DAY));
        browser.setWebsiteid(276);
        browser.setBrowserName(marker);
        browser.setOs("Linux");
        browser.setPageviews(600);
        browser.setIncompleteHtml(0.25);
        // Saved through the stats DAO on the server_stats client, as the stats tasks would save
        // it.
        new BrowserStatsDAO(THREAD).saveOrUpdateEntity(browser, null, statsClient());
        PageStats page = new PageStats();
        page.setDate(hour.getTime());
        page.setHour(hour.get(Calendar.HOUR_OF_DAY));
        page.setWebsiteid(276);
        page.setHostname("www.example.com");
        page.setPagepath("/" + marker);
        page.setPageviews(300);
        page.setIncompleteExit(0.5);
        new PageStatsDAO(THREAD).saveOrUpdateEntity(page, null, statsClient());

        String[] browsers = WebServices.get("browserStatistics");
        String[] pages = WebServices.get("pageStatistics");

        assertEquals("200", browsers[0], browsers[1]);
        JsonNode browserRow = find(browsers[1], "browser", marker);
        assertNotNull(browserRow, browsers[1]);
        // The route renames the fields: pageviews becomes totalPageviews, and for pages
        // incompleteExit becomes exitCallPerc.
        assertEquals(600, browserRow.get("totalPageviews").asInt());
        assertEquals(0.25, browserRow.get("incompleteHtml").asDouble());
        assertEquals("200", pages[0], pages[1]);
        JsonNode pageRow = find(pages[1], "pagepath", "/" + marker);
        assertNotNull(pageRow, pages[1]);
        assertEquals(300, pageRow.get("totalPageviews").asInt());
        assertEquals(0.5, pageRow.get("exitCallPerc").asDouble());
    }

    @Test
    void retryStatsOfThePreviousHourComeWithTheirShareOfTheRequests() throws Exception {
        Calendar hour = Calendar.getInstance();
        hour.add(Calendar.HOUR, -1);
        Date day = hour.getTime();
        int h = hour.get(Calendar.HOUR_OF_DAY);
        String server = "statsRoutesTest-" + System.nanoTime();
        // A retry row of 5 for code Error 503 and a request row of 276 for the same server, day
        // and hour.
        new RetryStatsDAO(THREAD).saveOrUpdateEntity(new RetryStats(new RetryStatsPK(server, day, h, "Error 503"), 5), null, statsClient());
        new RequestStatsDAO(THREAD).saveOrUpdateEntity(new RequestStats(new RequestStatsPK(day, h, 276, server), 15, 5), null, statsClient());
        String sqlDay = new SimpleDateFormat("yyyy-MM-dd").format(day);
        // The share is taken over all requests of that hour from every server, so the total is
        // summed from the table. For example, a total of 100 gives 5 / 100 = 0.05.
        double total = Double.parseDouble(Database.value("SELECT SUM(processed + discarded) FROM server_stats.request_stats WHERE date = '"
                + sqlDay + "' AND hour = " + h));

        String[] answer = WebServices.get("collectionRetryStats");

        assertEquals("200", answer[0], answer[1]);
        List<JsonNode> rows = new ArrayList<>();
        mapper.readTree(answer[1]).forEach(row -> {
            if (server.equals(row.path("collectionServer").asText())) {
                rows.add(row);
            }
        });
        // For one server and code the route gives two rows, in this order: the count, then a _perc
        // row holding the count over the hour's total.
        assertEquals(2, rows.size(), answer[1]);
        assertEquals("Error 503", rows.get(0).get("code").asText());
        assertEquals(5.0, rows.get(0).get("value").asDouble());
        assertEquals("Error 503_perc", rows.get(1).get("code").asText());
        assertEquals(5 / total, rows.get(1).get("value").asDouble(), 1e-9);
    }

    @Test
    void pendingPackageFilesOfThisHostAreCountedPerAccount() throws Exception {
        // The count before this test's rows, since other runs may leave pending rows of their own.
        AccountInfo account = TestAccounts.load().get(0);
        DBInfo c = account.generateDBInfo();
        c.setConnection(ConnectionPool.getConnection(account, THREAD));
        int before = mapper.readTree(WebServices.get("htmlStats")[1]).get("da-10011").asInt();
        // nanoTime as the session id keeps these control rows apart from any others.
        long sessionId = System.nanoTime();
        PackageCreationControlDAO controlDAO = new PackageCreationControlDAO(THREAD);
        // Three control rows: one left as saved, one marked in progress and one finished. Only the
        // finished row drops out of the count, so it grows by 2.
        controlDAO.save(sessionId, 1, "1", 276, c);
        controlDAO.save(sessionId, 1, "1_1", 276, c);
        controlDAO.markInProgress("1_1", sessionId, 1, 276, c);
        controlDAO.save(sessionId, 2, "2", 276, c);
        controlDAO.markAsFinished("2", sessionId, 2, 276, c);
        try {
            String[] answer = WebServices.get("htmlStats");

            assertEquals("200", answer[0], answer[1]);
            assertEquals(before + 2, mapper.readTree(answer[1]).get("da-10011").asInt(), answer[1]);
            assertNotNull(mapper.readTree(answer[1]).get("da-10012"), answer[1]);
        } finally {
            // Deleted whatever the outcome, so the next run's before count starts from its own
            // rows.
            Database.execute("DELETE FROM `analytic_data_da-10011`.package_creation_control WHERE sessionid = " + sessionId);
        }
    }
}

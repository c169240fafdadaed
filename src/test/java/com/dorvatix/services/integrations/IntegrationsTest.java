/*
 * Runs each integration service on the page view and session ids it is given, then reads back the
 * rows it wrote. A single pooled connection to the first test account's database, for thread
 * number 9091, is opened before all tests and shared by every process call. All ids come from one
 * counter, so every experiment, variation, session and page view in a run is new, and the checks
 * read the tables with raw SQL through Database.value.
 */
package com.dorvatix.services.integrations;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorvatix.TestAccounts;
import com.dorvatix.base.ReflectionService;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.webservices.Database;
import com.dorvatix.webservices.WebServices;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The integration services, created by name through ReflectionService, store the integration data
 * of a page view in the account da-10011.
 */
class IntegrationsTest {

    private static final int THREAD = 9091;
    private static final String DB = "`analytic_data_da-10011`.";
    /**
     * Seeded with the current time in microseconds and incremented for each id, so ids differ
     * within a run and are unlikely to match rows of earlier runs.
     */
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 1000);

    private static DBInfo c;

    @BeforeAll
    static void schemaAndConnection() throws Exception {
        WebServices.start();
        AccountInfo account = TestAccounts.load().get(0);
        c = account.generateDBInfo();
        c.setConnection(ConnectionPool.getConnection(account, THREAD));
    }

    private static void process(String type, long sessionId, long pageViewId, String data) throws Exception {
        // A new integration instance is built for each call, and the static connection from the
        // BeforeAll method is passed to it.
        new ReflectionService().getIntegrationBase(type, THREAD).process(sessionId, pageViewId, data, c);
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "Optimizely|optimizely|{\"e\":[{\"i\":%1$d,\"n\":\"Checkout\"}],\"v\":[{\"i\":%2$d,\"e\":%1$d,\"n\":\"Blue\"}]}",
            "Optimost|optimost|{\"experimentId\":%1$d,\"experimentName\":\"Checkout\",\"creativeId\":%2$d,\"creativeName\":\"Blue\"}",
            "Qubit|qubit|{\"ei\":%1$d,\"en\":\"Checkout\",\"vi\":%2$d,\"vn\":\"Blue\"}"})
    void experimentVariationAndPageViewAreStored(String type, String table, String payload) throws Exception {
        long experiment = IDS.incrementAndGet();
        long variation = IDS.incrementAndGet();
        long session = IDS.incrementAndGet();
        long pageView = IDS.incrementAndGet();

        // For Qubit with experiment 101 and variation 102, say, the payload becomes
        // {"ei":101,"en":"Checkout","vi":102,"vn":"Blue"}.
        process(type, session, pageView, String.format(payload, experiment, variation));

        assertEquals("Checkout", Database.value("SELECT name FROM " + DB + table + "_experiment WHERE id=" + experiment));
        // The variation row must point back at its experiment.
        assertEquals("Blue|" + experiment, Database.value(
                "SELECT CONCAT(name,'|',experimentid) FROM " + DB + table + "_variation WHERE id=" + variation));
        assertEquals(String.valueOf(session), Database.value("SELECT sessionid FROM " + DB + table
                + "_pageview WHERE pageviewid=" + pageView + " AND variationid=" + variation));
    }

    @Test
    void qualarooMarksTheSessionWhateverTheData() throws Exception {
        long session = IDS.incrementAndGet();

        // The data is null, and the session row must be written all the same.
        process("Qualaroo", session, IDS.incrementAndGet(), null);

        // Exactly one row is expected for the session.
        assertEquals("1", Database.value("SELECT COUNT(*) FROM " + DB + "quaraloo_session WHERE sessionid=" + session));
    }

    @Test
    void qualtricsStoresTheSurveyStatusIgnoringCaseAndZeroForAnOtherOne() throws Exception {
        long session = IDS.incrementAndGet();
        String status = "SELECT surveyStatus FROM " + DB + "qualtrics_session WHERE sessionid=" + session;

        process("Qualtrics", session, IDS.incrementAndGet(), "{\"surveyStatus\":\"COMPLETED\"}");
        // COMPLETED in upper case is stored as 3.
        assertEquals("3", Database.value(status));

        process("Qualtrics", session, IDS.incrementAndGet(), "{\"surveyStatus\":\"declined\"}");
        // A second call for the same session with a status outside the matched values stores 0.
        assertEquals("0", Database.value(status));
    }

    @Test
    void vwoLinksPageViewsToOneVariationRowPerIdAndRenamesIt() throws Exception {
        long id = IDS.incrementAndGet();
        long session = IDS.incrementAndGet();
        long first = IDS.incrementAndGet();
        long second = IDS.incrementAndGet();

        // The first call sends the id as a JSON number and the second as a string; both must reach
        // the same variation row.
        process("VWOIntegration", session, first, "{\"id\":" + id + ",\"name\":\"Control\"}");
        process("VWOIntegration", session, second, "{\"id\":\"" + id + "\",\"name\":\"Variation 1\"}");

        String row = Database.value("SELECT CONCAT(COUNT(*),'|',MAX(id),'|',MAX(name)) FROM " + DB
                + "vwointegration_variation WHERE variation='" + id + "'");
        // The second field of COUNT|id|name is the variation row's own id, which the page view
        // rows reference.
        String variationId = row.split("\\|")[1];
        // One row carrying the second call's name shows that the id matched and the row was
        // renamed rather than duplicated.
        assertEquals("1|" + variationId + "|Variation 1", row);
        assertEquals("2", Database.value("SELECT COUNT(*) FROM " + DB + "vwointegration_pageview WHERE variationid="
                + variationId + " AND pageviewid IN (" + first + "," + second + ") AND sessionid=" + session));
    }
}

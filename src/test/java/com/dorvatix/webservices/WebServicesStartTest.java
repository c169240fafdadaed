/*
 * Exercises the started services end to end. Some tests call the HTTP endpoints through
 * WebServices, and others drive UpdaterService directly. Each checks its effect with Database
 * queries on the sample schemas. Test order is not fixed, so tests that rewind db_version rows or
 * replace account properties put the finished flag back or reload TestAccounts afterwards.
 */
package com.dorvatix.webservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;


import com.dorvatix.TestAccounts;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.PropertyInfo;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.schemamigration.UpdaterService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The start of the web services: the schema update, the service status and the collection report.
 */
class WebServicesStartTest {

    @BeforeAll
    static void start() throws Exception {
        WebServices.start();
    }

    @Test
    void schemaUpdateCreatesTheTablesAndReportsFinished() throws Exception {
        String[] status = WebServices.get("taskStatus/sqlUpdate");
        assertEquals("200", status[0]);
        assertTrue(status[1].contains("Update finished"), status[1]);
        // The highest finished version of the first sample account must be 1.0.0, which shows the
        // update ran all the way through.
        assertEquals("1.0.0", Database.value("SELECT versionid FROM `analytic_data_da-10011`.db_version WHERE finished = 1 ORDER BY versionid DESC"));
        assertNotNull(Database.value("SELECT COUNT(*) FROM `analytic_data_da-10011`.da_session"));
        // The schema name carries the property id 301, the one property of the split account that
        // has its own schema.
        assertNotNull(Database.value("SELECT COUNT(*) FROM `analytic_data_da-10012_301`.da_session"));
        assertNotNull(Database.value("SELECT COUNT(*) FROM server_stats.website_stats"));
    }

    @Test
    void anInterruptedMasterVersionResumesAfterItsLastScript() throws Exception {
        // Rewinds the master version to unfinished, with the account script as the last one run.
        // The updater must then run no account script, run the property script and mark 1.0.0
        // finished again.
        Database.execute("UPDATE `analytic_data_da-xxxxx`.db_version SET finished = 0, lastscript = 'account/1-tables.sql' WHERE versionid = '1.0.0'");

        String log = new UpdaterService(900).checkMasterVersion();

        assertFalse(log.contains("Executing account script"), log);
        assertTrue(log.contains("Executing property script 1-tables.sql"), log);
        assertEquals("1", Database.value("SELECT finished FROM `analytic_data_da-xxxxx`.db_version WHERE versionid = '1.0.0'"));
    }

    @Test
    void aSplitAccountResumedInsideOnePropertyRunsEveryScriptOnTheNextOnes() throws Exception {
        AccountInfo account = splitAccountWith(300, 301);
        // With lastproperty 0 and a property script recorded, the test expects property 300,
        // listed first, not to be started, property 301 to run, and lastproperty to end at 301.
        Database.execute("UPDATE `analytic_data_da-10012`.db_version SET finished = 0, lastproperty = 0, lastscript = 'property/1-tables.sql' WHERE versionid = '1.0.0'");

        String log = new UpdaterService(900).checkVersion(account);
        // Reloads the sample accounts after checkVersion ran on an account whose properties were
        // replaced.
        TestAccounts.load();

        assertFalse(log.contains("Starting property 300"), log);
        assertTrue(log.contains("Starting property 301"), log);
        assertEquals("301", Database.value("SELECT lastproperty FROM `analytic_data_da-10012`.db_version WHERE versionid = '1.0.0'"));
    }

    @Test
    void aFailedScriptStopsTheAccountUpdate() throws Exception {
        AccountInfo account = splitAccountWith(301, 302);
        // A null lastscript restarts the version from its first script. Property 302 has no
        // schema, so a script fails with DaoException and finished must stay 0.
        Database.execute("UPDATE `analytic_data_da-10012`.db_version SET finished = 0, lastproperty = 0, lastscript = NULL WHERE versionid = '1.0.0'");

        try {
            assertThrows(DaoException.class, () -> new UpdaterService(900).checkVersion(account));
            assertEquals("0", Database.value("SELECT finished FROM `analytic_data_da-10012`.db_version WHERE versionid = '1.0.0'"));
        } finally {
            // Runs even if an assertion fails, so other tests and later runs see version 1.0.0 as
            // finished.
            Database.execute("UPDATE `analytic_data_da-10012`.db_version SET finished = 1 WHERE versionid = '1.0.0'");
            TestAccounts.load();
        }
    }

    /** The split sample account, with properties of these ids (only 301 has a schema). */
    private static AccountInfo splitAccountWith(int... ids) throws Exception {
        // get throws NoSuchElementException if no loaded sample account uses a split database.
        AccountInfo account = TestAccounts.load().stream().filter(AccountInfo::isSplitDatabase).findFirst().get();
        PropertyInfo[] properties = new PropertyInfo[ids.length];
        for (int i = 0; i < ids.length; i++) {
            properties[i] = new PropertyInfo();
            properties[i].setId(ids[i]);
        }
        account.setProperties(Arrays.asList(properties));
        return account;
    }

    @Test
    void serviceStatusReportsEachServiceAndItsLastLogEntry() throws Exception {
        File log = new File("/var/log/upstart/da_webservices.log");
        // The expected lastLogEntry is only the timestamp at the start of the written line, before
        // the logger name and message.
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "Dec 17, 2026 3:04:05 AM com.dorvatix.webservices.MainWebServices INFO: started\n"
                .getBytes(StandardCharsets.UTF_8));
        // The other services' logs are created empty only when missing, so existing logs keep
        // their contents.
        for (String service : new String[] {"da_processing", "da_post_processing"}) {
            File other = new File("/var/log/upstart/" + service + ".log");
            if (!other.exists()) {
                Files.write(other.toPath(), new byte[0]);
            }
        }

        String[] status = WebServices.get("serviceStatus");

        assertEquals("200", status[0], status[1]);
        assertTrue(status[1].contains("\"service\":\"da_webservices\""), status[1]);
        assertTrue(status[1].contains("\"lastLogEntry\":\"Dec 17, 2026 3:04:05 AM\""), status[1]);
        assertTrue(status[1].contains("stop/waiting"), status[1]);
    }

    @Test
    void collectedPageViewsLandInTheAccountPageViews() throws Exception {
        String query = "SELECT total_collected FROM `analytic_data_da-10011`.da_account_pageviews WHERE websiteId = 277 AND date = CURDATE()";
        // before is null when no row exists yet for today, and the final check counts that as 0.
        String before = Database.value(query);

        String[] answer = WebServices.post("collectionReport", "[{\"websiteId\":277,\"numberOfPageViews\":5}]");
        WebServices.post("collectionReport", "[{\"websiteId\":277,\"numberOfPageViews\":2}]");

        assertEquals("200", answer[0], answer[1]);
        // Both posts add to the same day's row, for example 10 before, then 10 + 5 + 2 = 17. Only
        // the first answer's status is checked.
        assertEquals((before == null ? 0 : Long.parseLong(before)) + 7, Long.parseLong(Database.value(query)));
    }

    @Test
    void unknownTaskIsAnError() throws Exception {
        String[] answer = WebServices.get("taskRunner/NoSuchTask");
        assertEquals("500", answer[0]);
        assertTrue(answer[1].startsWith("Error on NoSuchTask"), answer[1]);
        // An unknown task name gives 500 on taskRunner but 404 on taskStatus.
        assertEquals("404", WebServices.get("taskStatus/NoSuchTask")[0]);
    }
}

/*
 * Drives PackageControlService through the package life cycle on the database of the first test
 * account, property 276, under thread number 9092. Files are put into the HTML storage with
 * HTMLStorageDAO and queued as package_creation_control rows. They are then taken back as a
 * PackageControl through getFiles and marked in use, and process writes them into the session's
 * journey package. getHTMLDataFromFile reads that package back as JSON keyed by website, session,
 * start date and page view. The helpers client, session, pageView and queue build this state in
 * that order, and the checks read the resulting rows with raw SQL through Database.value.
 */
package com.dorvatix.services.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvatix.TestAccounts;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.DecibelDateFormatter;
import com.dorvatix.dao.files.HTMLStorageDAO;
import com.dorvatix.dao.files.PackageCreationControlDAO;
import com.dorvatix.dao.files.entities.FileControl;
import com.dorvatix.dao.files.entities.PackageControl;
import com.dorvatix.dao.files.entities.PackageCreationControl;
import com.dorvatix.dao.files.entities.PageViewFiles;
import com.dorvatix.dao.filtering.PageViewDAO;
import com.dorvatix.dao.filtering.SessionDAO;
import com.dorvatix.dao.filtering.entities.PageView;
import com.dorvatix.dao.filtering.entities.Session;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.enums.FileStatus;
import com.dorvatix.enums.JourneyFlags;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.files.beans.HTMLData;
import com.dorvatix.services.files.beans.JourneyData;
import com.dorvatix.webservices.Database;
import com.dorvatix.webservices.WebServices;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A session's waiting HTML and patch files, stored and queued for this host, become its journey
 * package.
 */
class PackageControlServiceTest {

    /**
     * Thread number passed alike to every DAO, to both services and to the connection pool in
     * these tests.
     */
    private static final int THREAD = 9092;
    private static final int WEBSITE = 276;
    /**
     * Schema prefix, backquoted because the name holds hyphens, put in front of table names in the
     * raw SQL checks.
     */
    private static final String DB = "`analytic_data_da-10011`.";

    @BeforeAll
    static void schema() throws Exception {
        WebServices.start();
    }

    @Test
    void waitingHtmlAndPatchFilesBecomeTheJourneyPackage() throws Exception {
        DBInfo c = client();
        Session session = session(c);
        long sessionId = session.getId();
        long pageViewId = pageView(c, session);

        HTMLStorageDAO storage = new HTMLStorageDAO(THREAD);
        storage.addFile(WEBSITE, sessionId, "" + pageViewId, "<html><body>journey</body></html>");
        // The patch file takes the page view id with suffix _1 and holds one JSON line with two
        // patches out of order, pN 2 before pN 1.
        storage.addFile(WEBSITE, sessionId, pageViewId + "_1", "[{\"pN\":2,\"p\":\"b\"},{\"pN\":1,\"p\":\"a\"}]\n");

        PackageControlService service = new PackageControlService(THREAD, new AccountService(THREAD));
        // Both file names are queued for the same page view, so the returned control holds the
        // HTML and the patch together.
        PackageControl control = queue(service, c, session, pageViewId, "" + pageViewId, pageViewId + "_1");
        assertEquals(WEBSITE, control.getWebsiteId());
        // Process runs on the client's pooled connection after queue has marked every file in
        // progress.
        service.process(control, c.getConnection());

        // The package is keyed by the session's start date; starttime is in seconds, so it is
        // scaled to milliseconds before formatting.
        String date = new DecibelDateFormatter().format(new Date(session.getStarttime() * 1000L));
        HTMLData data = new ObjectMapper().readValue(
                service.getHTMLDataFromFile(WEBSITE, sessionId, date, pageViewId, false), HTMLData.class);
        assertEquals("<html><body>journey</body></html>", data.getH());
        assertEquals(2, data.getX().size());
        // The patch with pN 1 comes first although it was written second, so the package holds the
        // patches in pN order.
        assertEquals("a", data.getX().get(0).getP());
        // After processing, the session row must hold journeyflags 5, isPlayable 1 and status 1,
        // joined here with bars.
        assertEquals("5|1|1", Database.value("SELECT CONCAT(journeyflags,'|',isPlayable,'|',status) FROM " + DB
                + "da_session WHERE id=" + sessionId));
        assertEquals("0", Database.value("SELECT postprocessflag FROM " + DB + "da_session_filedata WHERE id=" + sessionId));
        String rows = "SELECT GROUP_CONCAT(status) FROM " + DB + "package_creation_control WHERE sessionid=" + sessionId;
        // Both queued rows, for the HTML and for the patch, end with status 2.
        assertEquals("2,2", Database.value(rows));

        service.removeFinishedFiles(c);
        // GROUP_CONCAT over no rows yields NULL, so a null value shows that removeFinishedFiles
        // deleted every finished row of the session.
        assertEquals(null, Database.value(rows));
    }

    @Test
    void aBatchTakesTheOldestWaitingSessionsFirst() throws Exception {
        DBInfo c = client();
        // Session ids come from the current time in microseconds, so the two rows are new and next
        // to each other.
        long first = System.currentTimeMillis() * 1000;
        PackageCreationControlDAO controlDAO = new PackageCreationControlDAO(THREAD);
        try {
            for (long sessionId : new long[] {first, first + 1}) {
                PackageCreationControl row = new PackageCreationControl(sessionId, 1, "" + sessionId, WEBSITE);
                // Each row is dated 60 seconds back, like the rows that queue writes.
                row.setDate(row.getDate() - 60);
                controlDAO.saveOrUpdateEntity(row, null, c);
            }

            // A batch of one must take the oldest waiting session, which is first or an older row,
            // never first + 1.
            long batch = new PackageControlService(THREAD, new AccountService(THREAD)).getFiles(1, c).get(0).getSessionId();

            assertTrue(batch <= first, "the batch took session " + batch);
        } finally {
            // The control rows are deleted even when the assertion fails, so they do not enter
            // later batches.
            Database.execute("DELETE FROM " + DB + "package_creation_control WHERE sessionid IN (" + first + ", " + (first + 1) + ")");
        }
    }

    /** A session without file data whose package is at the size limit is saved with that flag. */
    @Test
    void sessionWithoutFileDataAtTheSizeLimitIsFlagged() throws Exception {
        DBInfo c = client();
        Session session = session(c);
        long pageViewId = pageView(c, session);
        PackageControlService service = new PackageControlService(THREAD, new AccountService(THREAD));
        // Only the page view's HTML name is queued, and nothing was written for it into the HTML
        // storage.
        PackageControl control = queue(service, c, session, pageViewId, "" + pageViewId);

        // A limit of 0 makes any package reach it; the property is cleared in finally so later
        // tests keep the normal limit.
        System.setProperty("maxJourneySize", "0");
        try {
            service.process(control, c.getConnection());
        } finally {
            System.clearProperty("maxJourneySize");
        }

        assertEquals("" + JourneyFlags.MAX_JOURNEY_SIZE.getValue(), Database.value("SELECT journeyflags FROM " + DB
                + "da_session WHERE id=" + session.getId()));
    }

    /** Page views join a package that already holds the journey entry, which stays. */
    @Test
    void pageViewsAreAddedBesideTheJourneyEntry() throws Exception {
        DBInfo c = client();
        Session session = session(c);
        String date = new DecibelDateFormatter().format(new Date(session.getStarttime() * 1000L));
        JourneyData header = new JourneyData();
        header.setId(session.getId());
        // The journey entry, holding only the session id, is saved first under the same date key
        // that process and getHTMLDataFromFile use.
        new FileHandler(THREAD).savePackage(header, WEBSITE, date, session);
        long pageViewId = pageView(c, session);
        new HTMLStorageDAO(THREAD).addFile(WEBSITE, session.getId(), "" + pageViewId, "<html>beside</html>");
        PackageControlService service = new PackageControlService(THREAD, new AccountService(THREAD));

        service.process(queue(service, c, session, pageViewId, "" + pageViewId), c.getConnection());

        assertEquals("<html>beside</html>", new ObjectMapper().readValue(
                service.getHTMLDataFromFile(WEBSITE, session.getId(), date, pageViewId, false), HTMLData.class).getH());
        // Page view 0 reads the journey entry, whose id must still equal the session id after the
        // page view was added beside it.
        String journey = service.getHTMLDataFromFile(WEBSITE, session.getId(), date, 0, false);
        assertEquals(session.getId().longValue(), new ObjectMapper().readValue(journey, JourneyData.class).getId());
    }

    /** A page view whose HTML has not come takes its patches over two runs. */
    @Test
    void patchesOfAPageViewWithoutHtmlAddUpOverTwoRuns() throws Exception {
        DBInfo c = client();
        Session session = session(c);
        String date = new DecibelDateFormatter().format(new Date(session.getStarttime() * 1000L));
        long pageViewId = pageView(c, session);
        HTMLStorageDAO storage = new HTMLStorageDAO(THREAD);
        PackageControlService service = new PackageControlService(THREAD, new AccountService(THREAD));

        // Each run stores a single patch file whose pN is the run number and processes it alone,
        // so the second run finds a package that already holds the first patch.
        for (int run = 1; run <= 2; run++) {
            storage.addFile(WEBSITE, session.getId(), pageViewId + "_" + run, "[{\"pN\":" + run + ",\"p\":\"r\"}]\n");
            service.process(queue(service, c, session, pageViewId, pageViewId + "_" + run), c.getConnection());
        }

        HTMLData data = new ObjectMapper().readValue(
                service.getHTMLDataFromFile(WEBSITE, session.getId(), date, pageViewId, false), HTMLData.class);
        // Two patches show that the second run added to the first rather than replacing it.
        assertEquals(2, data.getX().size());
    }

    private static DBInfo client() throws Exception {
        // The first loaded test account supplies the pooled connection, and the website is set to
        // 276 after generateDBInfo.
        AccountInfo account = TestAccounts.load().get(0);
        DBInfo c = account.generateDBInfo();
        c.setConnection(ConnectionPool.getConnection(account, THREAD));
        c.setWebsiteId(WEBSITE);
        return c;
    }

    /** A session started now, with no file data row. */
    private static Session session(DBInfo c) throws Exception {
        // Epoch seconds fit an int, and the session starts and ends at this same second.
        int now = (int) (System.currentTimeMillis() / 1000);
        Session session = new Session();
        // nanoTime keeps the session identifier new on every call.
        session.setSessionid("package-" + System.nanoTime());
        session.setWebsiteid(WEBSITE);
        session.setStarttime(now);
        session.setEndtime(now);
        return new SessionDAO(THREAD).save(session, c);
    }

    private static long pageView(DBInfo c, Session session) throws Exception {
        PageView pageView = new PageView();
        pageView.setSessionid(session.getId());
        pageView.setStarttime(session.getStarttime());
        return new PageViewDAO(THREAD).saveOrUpdateEntity(pageView, null, c).getId();
    }

    /** The session's files queued a minute ago and taken by this host for processing. */
    private static PackageControl queue(PackageControlService service, DBInfo c, Session session, long pageViewId,
            String... files) throws Exception {
        PackageCreationControlDAO controlDAO = new PackageCreationControlDAO(THREAD);
        for (String file : files) {
            PackageCreationControl row = new PackageCreationControl(session.getId(), pageViewId, file, WEBSITE);
            // Each row is dated 60 seconds before the session start.
            row.setDate(session.getStarttime() - 60);
            controlDAO.saveOrUpdateEntity(row, null, c);
        }
        // A batch of up to 1000 sessions is taken and this session's control is picked from it;
        // get throws NoSuchElementException if the session is not in the batch.
        PackageControl control = service.getFiles(1000, c).stream()
                .filter(p -> p.getSessionId() == session.getId()).findFirst().get();
        for (PageViewFiles pv : control.getPageViews()) {
            for (FileControl file : pv.getFiles()) {
                // Each file is marked in use in the database and set IN_PROGRESS on the returned
                // control, so both agree before process runs.
                service.markFileInUse(session.getId(), pv.getPageViewId(), WEBSITE, file.getFile(), c);
                file.setStatus(FileStatus.IN_PROGRESS);
            }
        }
        return control;
    }
}

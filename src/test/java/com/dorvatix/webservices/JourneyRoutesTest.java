/*
 * Drives the journey HTTP routes end to end against the started WebServices and the database of
 * client 276. Sessions and page views are created through Collector and pushed into the tar
 * package of their start day with POST fileWrite. They are then read back through getJourney,
 * checkJourney, htmlGet, journeySize and pageViewSize. Each test makes its own session, and
 * marker() or randomHtml() supplies content that can be found again in an answer. Each answer is a
 * pair: answer[0] holds the status and answer[1] the body. Tests also check database rows through
 * Database.value and the package files on disk. start() must run first, because every test needs
 * the server and the shared client c.
 */
package com.dorvatix.webservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.JourneyCommentDAO;
import com.dorvatix.dao.filtering.SessionDAO;
import com.dorvatix.dao.filtering.SessionFiledataDAO;
import com.dorvatix.dao.filtering.entities.JourneyComment;
import com.dorvatix.dao.filtering.entities.PageView;
import com.dorvatix.dao.filtering.entities.Session;
import com.dorvatix.enums.JourneyFlags;
import com.dorvatix.enums.PostProcessFlag;
import com.dorvatix.services.files.FileHandler;
import com.dorvatix.services.files.beans.JourneyData;
import com.dorvatix.utils.ProcessorUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The journey routes on sessions written through /fileWrite: the package write itself, the journey
 * JSON with its md5 check, the check that adds missing page views, and the HTML and size reads.
 */
class JourneyRoutesTest {

    /**
     * Client of website 276, shared by every test and built once in start() after the server is
     * up.
     */
    private static DBInfo c;

    @BeforeAll
    static void start() throws Exception {
        // The server comes up before the client is built, so every route call below has something
        // to answer it.
        WebServices.start();
        c = Collector.client(276);
    }

    /**
     * A new random string on each call, so that an answer containing it can only come from the row
     * or page view this test created.
     */
    private static String marker() {
        return UUID.randomUUID().toString();
    }

    /**
     * Rebuilds the key that getJourney checks: the MD5 of the page view's start time, its session
     * id and 276, joined by underscores. For example, start 1700000000 and session 42 hash
     * "1700000000_42_276". A key built any other way gets the "does not exist" error in
     * journeyWithAWrongMd5OrDeletedIsAnError.
     */
    private static String md5(PageView pv) {
        return ProcessorUtils.getMD5(pv.getStarttime() + "_" + pv.getSessionid() + "_276");
    }

    /** A page view arriving for a finished, post-processed session opens it again. */
    @Test
    void fileWriteSavesThePageViewIntoThePackageAndReopensTheSession() throws Exception {
        // The session starts 600 seconds back. Its journey flags and its filedata post-process
        // flag are then both set to FINISHED, which is the state the write must undo.
        Session session = Collector.session(c, (int) (System.currentTimeMillis() / 1000) - 600);
        PageView pv = Collector.pageView(c, session, marker(), "[{\"pN\":1,\"t\":100},{\"pN\":2,\"t\":200}]");
        session.setJourneyflags(JourneyFlags.FINISHED.getValue());
        new SessionDAO(950).save(session, c);
        new SessionFiledataDAO(950).changePostProcessFlag(session.getId(), PostProcessFlag.FINISHED, c);
        // Taken before the write, so that the creationtime check below yields 1 only for a
        // filedata row renewed by this fileWrite.
        long before = System.currentTimeMillis() / 1000;

        // One patch named after this page view. The answer echoes its content as a JSON array
        // holding the page view's event array.
        String[] answer = WebServices.post("fileWrite", "{\"websiteId\":276,\"pageViewId\":" + pv.getId()
                + ",\"patches\":[\"" + Collector.patchName(0, pv) + "\"]}");

        assertEquals("200", answer[0], answer[1]);
        assertEquals("[[{\"pN\":1,\"t\":100},{\"pN\":2,\"t\":200}]]", answer[1]);
        assertTrue(Collector.packageFile(276, session.getId(), session.getStarttime()).isFile());
        // Reopening shows as journeyflags equal to IS_PLAYABLE plus IN_PROGRESS, with isPlayable 1
        // and status 1. CONCAT_WS joins the three values with spaces into one comparable string.
        int flags = JourneyFlags.IS_PLAYABLE.getValue() + JourneyFlags.IN_PROGRESS.getValue();
        assertEquals(flags + " 1 1", Database.value("SELECT CONCAT_WS(' ', journeyflags, isPlayable, status) FROM "
                + "`analytic_data_da-10011`.da_session WHERE id = " + session.getId()));
        // The comparison inside the SELECT gives 1 when creationtime was renewed during the call.
        // A postprocessflag of 0 means the session is no longer finished.
        assertEquals("0 1", Database.value("SELECT CONCAT_WS(' ', postprocessflag, creationtime >= " + before + ") FROM "
                + "`analytic_data_da-10011`.da_session_filedata WHERE id = " + session.getId()));
    }

    /** Page views of one session written at the same time all end up in its package. */
    @Test
    void fileWritesAtTheSameTimeKeepEveryPageViewInThePackage() throws Exception {
        // Collector.journey creates the session with its first page view already packaged. The
        // eight page views added below all belong to that same session.
        PageView first = Collector.journey(c, randomHtml(), "[{\"pN\":1,\"t\":100}]");
        Session session = new SessionDAO(950).get(first.getSessionid(), c);
        List<PageView> pvs = new ArrayList<>();
        List<String> htmls = new ArrayList<>();
        // Each page view gets its own random HTML, so htmlGet can later show exactly which entries
        // survived.
        for (int i = 0; i < 8; i++) {
            htmls.add(randomHtml());
            pvs.add(Collector.pageView(c, session, htmls.get(i)));
        }
        // One thread per page view, so all eight fileWrite calls can be in flight at once, each
        // adding to the same tar package.
        ExecutorService pool = Executors.newFixedThreadPool(pvs.size());
        List<Future<String[]>> answers = new ArrayList<>();
        for (PageView pv : pvs) {
            answers.add(pool.submit(() -> WebServices.post("fileWrite",
                    "{\"websiteId\":276,\"pageViewId\":" + pv.getId() + ",\"patches\":[]}")));
        }
        // Future.get() waits for each request. A 200 only says the write was accepted; the package
        // content is checked afterwards.
        for (Future<String[]> answer : answers) {
            assertEquals("200", answer.get()[0], answer.get()[1]);
        }
        pool.shutdown();

        // The htmlGet path needs the day folder of the session start, and each page view id then
        // names its entry within the package.
        String path = "htmlGet/276/" + session.getId() + "/" + Collector.day(session.getStarttime()) + "/";
        for (int i = 0; i < pvs.size(); i++) {
            String entry = WebServices.get(path + pvs.get(i).getId())[1];
            // An entry dropped by an overlapping rewrite of the package would lack its HTML here,
            // and the message names its index.
            assertTrue(entry.contains(htmls.get(i)), "page view " + i + ": " + entry);
        }
    }

    @Test
    void fileWriteOfABodyThatIsNoSnapshotIsAnError() throws Exception {
        // The body ends right after the key, so the JSON parser reaches end of input and the route
        // answers 500 with the exception name in the body.
        String[] answer = WebServices.post("fileWrite", "{\"websiteId\":");

        assertEquals("500", answer[0], answer[1]);
        assertTrue(answer[1].contains("JsonEOFException"), answer[1]);
    }

    @Test
    void journeyIsServedInBothFormsBehindItsMd5() throws Exception {
        // The same marker serves as the page HTML and as the p field of the event, so both can be
        // recognised in the served journey.
        String html = marker();
        PageView pv = Collector.journey(c, html, "[{\"pN\":1,\"t\":100,\"p\":\"" + html + "\"}]");
        JourneyComment comment = new JourneyComment();
        comment.setSessionid(pv.getSessionid());
        comment.setComment("comment " + html);
        // A comment on the session that only the long form of the route includes.
        new JourneyCommentDAO(950).insert(comment, c);
        // The short form is md5/website/session. Appending /1/1/0/0/1000 gives the long form,
        // which also carries comments and answers canFavourite true.
        String path = "getJourney/" + md5(pv) + "/276/" + pv.getSessionid();

        String[] journey = WebServices.get(path);
        String[] full = WebServices.get(path + "/1/1/0/0/1000");

        assertEquals("200", journey[0], journey[1]);
        assertTrue(journey[1].contains("\"h\":\"" + html + "\""), journey[1]);
        assertTrue(journey[1].contains("\"p\":\"" + html + "\""), journey[1]);
        // This test never sets the /checkout page path; it comes with the page view created by
        // Collector.journey.
        assertTrue(journey[1].contains("\"pp\":\"/checkout\""), journey[1]);
        assertFalse(journey[1].contains("comment " + html), journey[1]);
        assertTrue(journey[1].contains("\"canFavourite\":false"), journey[1]);
        assertEquals("200", full[0], full[1]);
        assertTrue(full[1].contains("\"h\":\"" + html + "\""), full[1]);
        assertTrue(full[1].contains("comment " + html), full[1]);
        assertTrue(full[1].contains("\"canFavourite\":true"), full[1]);
    }

    @Test
    void journeyWithAWrongMd5OrDeletedIsAnError() throws Exception {
        PageView pv = Collector.journey(c, marker(), "[{\"pN\":1,\"t\":100}]");

        // The MD5 of an unrelated string fails the key check, even though the session exists.
        String[] wrong = WebServices.get("getJourney/" + ProcessorUtils.getMD5("other") + "/276/" + pv.getSessionid());
        SessionDAO sessionDAO = new SessionDAO(950);
        Session session = sessionDAO.get(pv.getSessionid(), c);
        // Only the flags change, to DELETED, and the second request uses the correct key. The
        // retention message is therefore the only possible cause of the second error.
        session.setJourneyflags(JourneyFlags.DELETED.getValue());
        sessionDAO.save(session, c);
        String[] deleted = WebServices.get("getJourney/" + md5(pv) + "/276/" + pv.getSessionid());

        assertEquals("500", wrong[0]);
        assertTrue(wrong[1].contains("The requested replay does not exist."), wrong[1]);
        assertEquals("500", deleted[0]);
        assertTrue(deleted[1].contains("This journey has been deleted based on the retention settings"), deleted[1]);
    }

    @Test
    void checkJourneyAddsTheMissingPageViewsToTheJourneyEntry() throws Exception {
        // This session is created without fileWrite, so it has no package until the header entry
        // is saved below.
        Session session = Collector.session(c, (int) (System.currentTimeMillis() / 1000) - 60);
        String day = Collector.day(session.getStarttime());
        // The collection program opens the journey with its header entry
        JourneyData header = new JourneyData();
        header.setId(session.getId());
        header.setStarttime(session.getStarttime());
        // savePackage writes the header as entry 0 of the package, the entry that checkJourney
        // completes later.
        new FileHandler(950).savePackage(header, 276, day, session);
        PageView pv = Collector.pageView(c, session, marker(), "[{\"pN\":1,\"t\":100}]");
        // The page view goes into the package but is not listed in the header entry, which is the
        // gap checkJourney has to fill.
        WebServices.post("fileWrite", "{\"websiteId\":276,\"pageViewId\":" + pv.getId() + ",\"patches\":[]}");

        String[] answer = WebServices.get("checkJourney/276/" + session.getId());

        assertEquals("200", answer[0], answer[1]);
        assertEquals("OK", answer[1]);
        // Entry 0 is the header. After the check it lists the page view by id, followed by a
        // comma, together with its page path.
        String entry = WebServices.get("htmlGet/276/" + session.getId() + "/" + day + "/0")[1];
        assertTrue(entry.contains("\"id\":" + pv.getId() + ","), entry);
        assertTrue(entry.contains("\"pp\":\"/checkout\""), entry);
    }

    @Test
    void checkJourneyOfAPackageAtTheSizeLimitLeavesIt() throws Exception {
        PageView pv = Collector.journey(c, marker(), "[{\"pN\":1,\"t\":100}]");
        // With a limit of 0, every package is at or over the size limit, so the check leaves the
        // package alone and still answers OK.
        System.setProperty("maxJourneySize", "0");
        try {
            String[] answer = WebServices.get("checkJourney/276/" + pv.getSessionid());

            assertEquals("200", answer[0], answer[1]);
            assertEquals("OK", answer[1]);
        } finally {
            // Cleared whatever the outcome, so later checkJourney calls in the same JVM don't see
            // the zero limit.
            System.clearProperty("maxJourneySize");
        }
    }

    @Test
    void checkJourneyWithoutPackageIsAnError() throws Exception {
        // A session with no package at all: the 500 body starts with the class name of
        // JourneyGeneratorException.
        Session session = Collector.session(c, (int) (System.currentTimeMillis() / 1000) - 60);

        String[] answer = WebServices.get("checkJourney/276/" + session.getId());

        assertEquals("500", answer[0]);
        assertTrue(answer[1].startsWith("com.dorvatix.services.files.JourneyGeneratorException"), answer[1]);
    }

    @Test
    void htmlGetGivesThePageViewEntryOfThePackage() throws Exception {
        String html = "<html><body>" + marker() + "</body></html>";
        PageView pv = Collector.journey(c, html, "[{\"pN\":1,\"t\":100}]");
        String path = "htmlGet/276/" + pv.getSessionid() + "/";

        String[] entry = WebServices.get(path + Collector.day(pv.getStarttime()) + "/" + pv.getId());
        // A day with no package: htmlGet still answers 200 with an empty body, unlike
        // pageViewSize, which answers 500.
        String[] missing = WebServices.get(path + "2001-01-01/" + pv.getId());

        assertEquals("200", entry[0], entry[1]);
        // The entry is the JSON object of h (the HTML) and x (the events array), exactly as
        // written.
        assertEquals("{\"h\":\"" + html + "\",\"x\":[{\"pN\":1,\"t\":100}]}", entry[1]);
        assertEquals("200", missing[0], missing[1]);
        assertEquals("", missing[1]);
    }

    @Test
    void journeySizeGivesTheCompressedOrTheUncompressedKilobytes() throws Exception {
        // Random HTML keeps the gzip from shrinking the package to almost nothing, so the
        // compressed and uncompressed sizes differ.
        PageView pv = Collector.journey(c, randomHtml(), "[{\"pN\":1,\"t\":100}]");
        File tar = Collector.packageFile(276, pv.getSessionid(), pv.getStarttime());
        String path = "journeySize/276/" + pv.getSessionid();
        String day = Collector.day(pv.getStarttime());

        // The segment before the day picks the form. 1 gives the gzip file on disk and 0 the tar
        // inside it, both in whole kilobytes.
        String[] compressed = WebServices.get(path + "/1/" + day);
        String[] uncompressed = WebServices.get(path + "/0/" + day);
        String[] missing = WebServices.get(path + "/1/2001-01-01");

        assertEquals("200", compressed[0], compressed[1]);
        // Integer division truncates: a 4,700-byte file answers 4.
        assertEquals(String.valueOf(tar.length() / 1024), compressed[1]);
        // The tar of one entry of about 8 KB, in 512-byte blocks padded to a 10 KB record
        assertEquals("10", uncompressed[1]);
        // A day without a package answers 0 rather than an error.
        assertEquals("0", missing[1]);
    }

    @Test
    void pageViewSizeGivesTheEntryKilobytes() throws Exception {
        PageView pv = Collector.journey(c, randomHtml(), "[{\"pN\":1,\"t\":100}]");
        String path = "pageViewSize/276/" + pv.getSessionid() + "/" + pv.getId() + "/";

        String[] size = WebServices.get(path + Collector.day(pv.getStarttime()));
        String[] missing = WebServices.get(path + "2001-01-01");

        assertEquals("200", size[0], size[1]);
        // The entry is a little over 8 KB: about 8,205 characters of HTML plus the JSON around it,
        // which truncates to 8.
        assertEquals("8", size[1]);
        // Unlike htmlGet, a missing day here answers 500, naming FileNotFoundException in the
        // body.
        assertEquals("500", missing[0]);
        assertTrue(missing[1].contains("FileNotFoundException"), missing[1]);
    }

    /** Adding to a package and reading its entries leave none of its files open. */
    @Test
    void packageWritesAndReadsCloseTheirFiles() throws Exception {
        // A fileWrite, an htmlGet and a pageViewSize each open the package. Afterwards, no open
        // file of this process may still point at it.
        PageView pv = Collector.journey(c, marker(), "[{\"pN\":1,\"t\":100}]");
        PageView second = Collector.pageView(c, new SessionDAO(950).get(pv.getSessionid(), c), marker());
        WebServices.post("fileWrite", "{\"websiteId\":276,\"pageViewId\":" + second.getId() + ",\"patches\":[]}");
        String day = Collector.day(pv.getStarttime());
        WebServices.get("htmlGet/276/" + pv.getSessionid() + "/" + day + "/" + pv.getId());
        WebServices.get("pageViewSize/276/" + pv.getSessionid() + "/" + pv.getId() + "/" + day);

        String tar = Collector.packageFile(276, pv.getSessionid(), pv.getStarttime()).getName();
        // /proc/self/fd lists this JVM's open descriptors as symbolic links to their targets,
        // which is only available on Linux. The check relies on the server's open files showing up
        // here too.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            // exists() follows the link, so a descriptor that closed after the listing, or one
            // whose target is gone, gives an empty target instead of an exception.
            String target = fd.exists() ? Files.readSymbolicLink(fd.toPath()).toString() : "";
            // Both the package tar and any file under a tempJson path count as left open.
            assertFalse(target.endsWith("/" + tar) || target.contains("/tempJson"), target);
        }
    }

    /** 8,192 random hex digits in a page: an entry of a little over 8 KB that gzip can't shrink to nothing. */
    private static String randomHtml() {
        StringBuilder html = new StringBuilder("<html>");
        // The loop starts at the 6 characters of "<html>" and adds 32-digit UUIDs until 8,192
        // digits follow. That takes 256 UUIDs, so the page is 6 + 8,192 + 7 = 8,205 characters
        // long.
        while (html.length() < 6 + 8192) {
            html.append(UUID.randomUUID().toString().replace("-", ""));
        }
        return html.append("</html>").toString();
    }
}

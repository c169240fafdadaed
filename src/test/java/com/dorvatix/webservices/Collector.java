package com.dorvatix.webservices;

import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.PageDAO;
import com.dorvatix.dao.filtering.PageViewDAO;
import com.dorvatix.dao.filtering.PageviewMetadataDAO;
import com.dorvatix.dao.filtering.SessionDAO;
import com.dorvatix.dao.filtering.SessionFiledataDAO;
import com.dorvatix.dao.filtering.entities.Page;
import com.dorvatix.dao.filtering.entities.PageView;
import com.dorvatix.dao.filtering.entities.PageviewMetadata;
import com.dorvatix.dao.filtering.entities.Session;
import com.dorvatix.dao.filtering.entities.SessionFiledata;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.utils.Settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes what the data collection program (not part of this code base) leaves for the routes: the
 * session, page and page view rows, through the code's own DAOs, and the page view's HTML and patch
 * files in the session's HTML storage.
 */
final class Collector {

    private static final int THREAD = 950;

    private Collector() {
    }

    /** A client on the website's property database, with its own connection. */
    static DBInfo client(int websiteId) throws Exception {
        AccountInfo account = new AccountService(THREAD).getAccountFromFullList(websiteId);
        DBInfo c = account.generateDBInfo();
        c.setConnection(Database.open());
        c.setWebsiteId(websiteId);
        return c;
    }

    /** A session started at starttime (epoch seconds), recorded on this file server. */
    static Session session(DBInfo c, int starttime) throws Exception {
        Session session = new Session();
        session.setWebsiteid(c.getWebsiteId());
        session.setStarttime(starttime);
        session.setEndtime(starttime + 60);
        session.setStatus(1);
        new SessionDAO(THREAD).save(session, c);

        SessionFiledata filedata = new SessionFiledata();
        filedata.setId(session.getId());
        filedata.setWebsiteid(c.getWebsiteId());
        filedata.setFileserver(ConnectionPool.getHostname());
        filedata.setCreationtime(starttime);
        new SessionFiledataDAO(THREAD).insert(filedata, c);
        return session;
    }

    /**
     * A page view of the session, with its HTML stored as <pageViewId>.json and each patch line in a
     * file of its own, named patch<n>_<pageViewId>.json.
     */
    static PageView pageView(DBInfo c, Session session, String html, String... patchLines) throws Exception {
        Page page = new Page();
        page.setWebsiteId(c.getWebsiteId());
        page.setHostName("www.example.com");
        page.setPagePath("/checkout");
        new PageDAO(THREAD).insert(page, c);

        PageView pageView = new PageView();
        pageView.setSessionid(session.getId());
        pageView.setPageid(page.getId());
        pageView.setStarttime(session.getStarttime());
        pageView.setEndtime(session.getStarttime() + 30);
        pageView.setMethod("GET");
        new PageViewDAO(THREAD).insert(pageView, c);

        PageviewMetadata metadata = new PageviewMetadata(pageView.getId());
        metadata.setTabCounter(1);
        new PageviewMetadataDAO(THREAD).insert(metadata, c);

        write(c.getWebsiteId(), session.getId(), String.valueOf(pageView.getId()), html);
        for (int i = 0; i < patchLines.length; i++) {
            write(c.getWebsiteId(), session.getId(), patchName(i, pageView), patchLines[i] + "\n");
        }
        return pageView;
    }

    static String patchName(int index, PageView pageView) {
        return "patch" + index + "_" + pageView.getId();
    }

    /**
     * A session of one page view (its HTML and one patch line), started a minute ago and written
     * into its journey package through /fileWrite, as the collection program sends it. The page
     * view starts when the session does.
     */
    static PageView journey(DBInfo c, String html, String patchLine) throws Exception {
        Session session = session(c, (int) (System.currentTimeMillis() / 1000) - 60);
        PageView pageView = pageView(c, session, html, patchLine);
        String[] answer = WebServices.post("fileWrite", "{\"websiteId\":" + c.getWebsiteId() + ",\"pageViewId\":"
                + pageView.getId() + ",\"patches\":[\"" + patchName(0, pageView) + "\"]}");
        if (!"200".equals(answer[0]) || !answer[1].contains(patchLine)) {
            throw new IllegalStateException("fileWrite answered " + answer[0] + ": " + answer[1]);
        }
        return pageView;
    }

    /** The day (yyyy-MM-dd) the database gives the start time: the name of the package folder. */
    static String day(int starttime) throws Exception {
        return Database.value("SELECT DATE(FROM_UNIXTIME(" + starttime + "))");
    }

    /** The session's journey package in the package folder of its day. */
    static File packageFile(int websiteId, long sessionId, int starttime) throws Exception {
        return new File(Settings.getJourneysPath() + "/" + websiteId + "/package/" + day(starttime) + "/" + sessionId
                + ".tar.gz");
    }

    private static void write(int websiteId, long sessionId, String name, String content) throws Exception {
        File dir = new File(Settings.getJourneysPath() + "/" + websiteId + "/htmlStorage/" + sessionId);
        dir.mkdirs();
        Files.write(new File(dir, name + ".json").toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}

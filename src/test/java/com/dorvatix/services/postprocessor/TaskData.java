package com.dorvatix.services.postprocessor;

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
import com.dorvatix.db.DBFactory;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.utils.Settings;
import com.dorvatix.webservices.WebServices;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;

/**
 * Test data of the post-processor tasks, written through the code's own DAOs into the sample
 * accounts' databases.
 */
public final class TaskData {

    private TaskData() {
    }

    public static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** The property's account database, on a connection of its own. */
    public static DBInfo db(int websiteId) throws SQLException {
        AccountInfo account = new AccountService(0).getAccountFromFullList(websiteId);
        DBInfo c = account.generateDBInfo();
        c.setConnection(DBFactory.openGlobalConnection());
        c.setWebsiteId(websiteId);
        return c;
    }

    /** A session of the property with its file data (this file server, created at its start). */
    public static Session session(DBInfo c, int start, int end, int status, int flags) throws DaoException {
        Session s = new Session();
        s.setSessionid("tasks-" + System.nanoTime());
        s.setWebsiteid(c.getWebsiteId());
        s.setStarttime(start);
        s.setEndtime(end);
        s.setStatus(status);
        s.setJourneyflags(flags);
        s.setIsPlayable(flags & 1);
        s.setPagecount(1);
        s = new SessionDAO(0).saveOrUpdateEntity(s, null, c);
        SessionFiledata data = new SessionFiledata(s.getId(), ConnectionPool.getHostname());
        data.setWebsiteid(c.getWebsiteId());
        data.setCreationtime(start);
        new SessionFiledataDAO(0).saveOrUpdateEntity(data, null, c);
        return s;
    }

    public static SessionFiledata filedata(DBInfo c, Session s) throws DaoException {
        return new SessionFiledataDAO(0).getById(s.getId(), c);
    }

    public static void save(DBInfo c, SessionFiledata data) throws DaoException {
        new SessionFiledataDAO(0).saveOrUpdateEntity(data, data.getId(), c);
    }

    /** A page view of the session with its metadata row. */
    public static PageView pageView(DBInfo c, Session s, int pageId, int start, int end, int flags) throws DaoException {
        PageView pv = new PageView();
        pv.setSessionid(s.getId());
        pv.setPageid(pageId);
        pv.setStarttime(start);
        pv.setEndtime(end);
        pv.setJourneyflags(flags);
        pv = new PageViewDAO(0).saveOrUpdateEntity(pv, null, c);
        PageviewMetadata metadata = new PageviewMetadata(pv.getId());
        metadata.setExitReceived(1);
        new PageviewMetadataDAO(0).saveOrUpdateEntity(metadata, null, c);
        return pv;
    }

    /**
     * A recorded session of one page view started at the given time: its HTML and one patch line are
     * left in the session's HTML storage, as the collection program leaves them, and written into
     * the journey package through /fileWrite.
     */
    public static PageView journey(DBInfo c, int start, String html, String patchLine) throws Exception {
        Session s = session(c, start, start + 30, 1, 1 | 4);
        Page page = new Page();
        page.setWebsiteId(c.getWebsiteId());
        page.setHostName("www.example.com");
        page.setPagePath("/journey");
        page = new PageDAO(0).saveOrUpdateEntity(page, null, c);
        PageView pv = pageView(c, s, page.getId(), start, start + 30, 0);
        record(c, pv, html, patchLine);
        return pv;
    }

    /** The page view's HTML and one patch line, left in the HTML storage and written into the package. */
    public static void record(DBInfo c, PageView pv, String html, String patchLine) throws Exception {
        File storage = new File(Settings.getJourneysPath() + "/" + c.getWebsiteId() + "/htmlStorage/" + pv.getSessionid());
        storage.mkdirs();
        String patch = "patch0_" + pv.getId();
        Files.write(new File(storage, pv.getId() + ".json").toPath(), html.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(storage, patch + ".json").toPath(), (patchLine + "\n").getBytes(StandardCharsets.UTF_8));
        String[] answer = WebServices.post("fileWrite", "{\"websiteId\":" + c.getWebsiteId() + ",\"pageViewId\":" + pv.getId()
                + ",\"patches\":[\"" + patch + "\"]}");
        if (!"200".equals(answer[0])) {
            throw new IllegalStateException("fileWrite answered " + answer[0] + ": " + answer[1]);
        }
    }
}

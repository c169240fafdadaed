/*
 * Calls the running web services' file routes over HTTP and checks each answer against the
 * database rows and the files under the journeys path. Journeys are made through Collector and
 * rows are read back through Database, all on property 276. Favourites move a session's package
 * between its day's package folder and the favourite folder. A table lock on the filedata table
 * drives the forwarding case. Saved resources are checked on disk and through the check route, and
 * the storer route is checked against a local HTTP origin that is stopped before the second
 * request.
 */
package com.dorvatix.webservices;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.PageView;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.utils.ProcessorUtils;
import com.dorvatix.utils.Settings;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The file routes: favourites (with the forward to the session's file server), resources saved from
 * the page, and assets fetched for the proxy.
 */
class FileRoutesTest {

    /**
     * One client on property 276, made once in start and shared by every test.
     */
    private static DBInfo c;

    @BeforeAll
    static void start() throws Exception {
        WebServices.start();
        c = Collector.client(276);
    }

    /**
     * The date comes from the database clock, so folder names and dates agree with what the server
     * computes in SQL.
     */
    private static String today() throws Exception {
        return Database.value("SELECT CURDATE()");
    }

    private static String session(String column, long sessionId) throws Exception {
        return Database.value("SELECT " + column + " FROM `analytic_data_da-10011`.da_session WHERE id = " + sessionId);
    }

    private static String favourites(long sessionId) throws Exception {
        return Database.value("SELECT COUNT(*) FROM `analytic_data_da-10011`.da_journey_favorites WHERE sessionId = "
                + sessionId);
    }

    private static File favouriteFile(long sessionId) {
        return new File(Settings.getJourneysPath() + "/276/favourite/" + sessionId + ".tar.gz");
    }

    @Test
    void favouriteMovesThePackageAndUnfavouriteMovesItBack() throws Exception {
        String html = UUID.randomUUID().toString();
        PageView pv = Collector.journey(c, html, "[{\"pN\":1,\"t\":100}]");
        long sid = pv.getSessionid();
        // The package sits in the folder named after the day of the page view's start.
        File packageFile = Collector.packageFile(276, sid, pv.getStarttime());

        String[] fav = WebServices.post("favourite/" + sid, "{\"websiteId\":276,\"fav\":1,\"comment\":\"nice\","
                + "\"name\":\"Ann\",\"email\":\"ann@example.com\",\"userId\":7}");

        assertEquals("200", fav[0], fav[1]);
        assertEquals("OK", fav[1]);
        assertEquals("1", session("isfavourite", sid));
        assertEquals("nice Ann 7", Database.value("SELECT CONCAT_WS(' ', comment, name, userid) FROM "
                + "`analytic_data_da-10011`.da_journey_favorites WHERE sessionId = " + sid));
        // Favouriting moves the package, so it is in the favourite folder and no longer in its
        // day's folder.
        assertTrue(favouriteFile(sid).isFile());
        assertFalse(packageFile.exists());
        // The journey is now read from the favourite folder
        String[] journey = WebServices.get("getJourney/" + ProcessorUtils.getMD5(pv.getStarttime() + "_" + sid + "_276")
                + "/276/" + sid);
        assertTrue(journey[1].contains("\"h\":\"" + html + "\""), journey[1]);

        String[] unfav = WebServices.post("favourite/" + sid, "{\"websiteId\":276,\"fav\":0}");

        assertEquals("OK", unfav[1]);
        assertEquals("0", session("isfavourite", sid));
        assertEquals("0", favourites(sid));
        assertTrue(packageFile.isFile());
        assertFalse(favouriteFile(sid).exists());
        // A second unfavourite finds no favourite left and answers KO.
        assertEquals("KO", WebServices.post("favourite/" + sid, "{\"websiteId\":276,\"fav\":0}")[1]);
    }

    /**
     * The session's file server row names this machine as 127.0.0.1, so the request is forwarded to
     * 127.0.0.1:4567, which is this server again. To stand in for the other server, which finds the
     * session its own, the row is switched to this host's name between the two reads of it: a table
     * lock holds each read until the test has seen it wait.
     */
    @Test
    void favouriteOfASessionOnAnotherFileServerIsForwardedToThatServer() throws Exception {
        PageView pv = Collector.journey(c, UUID.randomUUID().toString(), "[{\"pN\":1,\"t\":100}]");
        long sid = pv.getSessionid();
        String filedata = "`analytic_data_da-10011`.da_session_filedata";
        // The session is made to look as if it were held by another file server.
        Database.execute("UPDATE " + filedata + " SET fileserver = '127.0.0.1' WHERE id = " + sid);
        // The post runs on another thread, because this thread has to hold and release the lock
        // while the server's reads wait on it.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try (Connection connection = Database.open(); Statement lock = connection.createStatement()) {
            // A write lock makes any read of the table by another connection wait.
            lock.execute("LOCK TABLES " + filedata + " WRITE");
            Future<String[]> answer = executor.submit(() -> WebServices.post("favourite/" + sid,
                    "{\"websiteId\":276,\"fav\":1,\"comment\":\"forwarded\"}"));
            awaitReadOf(filedata, lock);
            // This server reads 127.0.0.1 and forwards; the lock taken again holds the next read
            lock.execute("UNLOCK TABLES");
            lock.execute("LOCK TABLES " + filedata + " WRITE");
            awaitReadOf(filedata, lock);
            // The switch runs on the locking connection while the second read is still held, so
            // that read sees this host and handles the favourite itself.
            lock.execute("UPDATE " + filedata + " SET fileserver = '" + ConnectionPool.getHostname() + "' WHERE id = "
                    + sid);
            lock.execute("UNLOCK TABLES");

            // The answer is awaited for at most 30 s once both reads have been let through.
            String[] result = answer.get(30, TimeUnit.SECONDS);

            assertEquals("200", result[0], result[1]);
            assertEquals("OK", result[1]);
            assertEquals("1", session("isfavourite", sid));
            assertTrue(favouriteFile(sid).isFile());
        } finally {
            executor.shutdownNow();
            // The favourite is undone even when an assertion fails, so the package goes back to
            // its day's folder.
            WebServices.post("favourite/" + sid, "{\"websiteId\":276,\"fav\":0}");
        }
    }

    /** Waits until a query of the table waits for the lock. */
    private static void awaitReadOf(String table, Statement lock) throws Exception {
        // It counts other connections that are waiting for a table lock and whose statement names
        // the table without its schema, for example da_session_filedata.
        String waiting = "SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE STATE LIKE 'Waiting for table%'"
                + " AND INFO LIKE '%" + table.substring(table.indexOf('.') + 1) + "%' AND ID <> CONNECTION_ID()";
        // It polls 300 times at 50 ms intervals, about 15 s in all, before giving up.
        for (int i = 0; i < 300; i++) {
            try (ResultSet rs = lock.executeQuery(waiting)) {
                if (rs.next() && rs.getInt(1) > 0) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new IllegalStateException("No read of " + table + " waited for the lock");
    }

    @Test
    void resourcesAreSavedAsTextOrDecodedPngAndCanBeChecked() throws Exception {
        String day = today();
        String text = "text" + UUID.randomUUID() + ".css";
        String png = "image" + UUID.randomUUID() + ".png";
        // These are 12 bytes that begin with the PNG signature; they are sent base64-encoded in a
        // data URL.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 1, 2, (byte) 0xff};
        String path = "saveResource/276/" + day + "/";

        String[] savedText = WebServices.post(path + text, "body { color: red; }");
        String[] savedPng = WebServices.post(path + png, "data:image/png;base64," + Base64.getEncoder().encodeToString(image));

        assertEquals("200", savedText[0], savedText[1]);
        assertEquals("OK", savedText[1]);
        assertEquals("OK", savedPng[1]);
        File folder = new File(Settings.getJourneysPath() + "/276/resources/" + day);
        assertEquals("body { color: red; }", new String(Files.readAllBytes(new File(folder, text).toPath()),
                StandardCharsets.UTF_8));
        assertArrayEquals(image, Files.readAllBytes(new File(folder, png).toPath()));
        // The recorded fileSize is the decoded length, 12 bytes, and not the length of the base64
        // text.
        assertEquals("resource 12", Database.value("SELECT CONCAT_WS(' ', type, fileSize) FROM "
                + "`analytic_data_da-10011`.da_asset_link WHERE urlHash = '" + png + "'"));
        assertEquals("true", WebServices.get(path + png + "/check")[1]);
        // A name that was never saved is checked as false.
        assertEquals("false", WebServices.get(path + "other" + png + "/check")[1]);
    }

    @Test
    void storerFetchesTheAssetThenServesItsStoredCopy() throws Exception {
        // A random colour makes the body unique, so an answer can only match if it came from this
        // origin.
        byte[] css = ("body { background: #" + UUID.randomUUID().toString().substring(0, 6) + "; }")
                .getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free loopback port; the URL below reads it back.
        HttpServer origin = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        origin.createContext("/style.css", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/css");
            exchange.sendResponseHeaders(200, css.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(css);
            }
        });
        origin.start();
        String url = "http://127.0.0.1:" + origin.getAddress().getPort() + "/style.css";
        String query = "storer?websiteId=276&proxyHash=x&url=" + url + "&date=" + today();

        String[] fetched;
        try {
            fetched = WebServices.get(query);
        } finally {
            // The origin is stopped before the second request, so that request can only be
            // answered from the stored copy.
            origin.stop(0);
        }
        String[] stored = WebServices.get(query);

        assertEquals("200", fetched[0], fetched[1]);
        assertEquals(new String(css, StandardCharsets.UTF_8), fetched[1]);
        assertEquals("200", stored[0], stored[1]);
        assertEquals(new String(css, StandardCharsets.UTF_8), stored[1]);
        assertEquals(ProcessorUtils.getMD5(today() + "/" + url.replace("http://", "http/")), Database.value(
                "SELECT proxyHash FROM `analytic_data_da-10011`.da_asset_link WHERE url = '" + url + "'"));
    }

    @Test
    void storerOfAWebsiteWithoutAccountIsAnError() throws Exception {
        // Website 999 has no account, so the route fails with a 500 whose message names the
        // website.
        String[] answer = WebServices.get("storer?websiteId=999&proxyHash=x&url=http://127.0.0.1:9/a.css&date=" + today());

        assertEquals("500", answer[0], answer[1]);
        assertTrue(answer[1].contains("Website id 999 has no account"), answer[1]);
    }
}

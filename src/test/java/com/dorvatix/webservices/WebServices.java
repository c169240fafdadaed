/*
 * Starts the web services and updates the sample accounts' schema once per JVM, then gives tests
 * blocking HTTP calls to the fixed local port. The started flag is read and set under the class
 * lock, so parallel callers cannot boot twice. start must run before get or post, or nothing is
 * listening.
 */
package com.dorvatix.webservices;

import com.dorvatix.TestAccounts;
import com.dorvatix.schemamigration.UpdaterService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * Starts the web services once for the test run, as MainWebServices joins them, then (behind the
 * licence check) loads the sample accounts and updates their schema. Requests go over HTTP.
 */
public final class WebServices {

    public static final String URL = "http://localhost:4567/";

    /**
     * Set only after both main and performUpdate return, so if either throws, the flag stays false
     * and the next start retries both steps.
     */
    private static boolean started;

    private WebServices() {
    }

    public static synchronized void start() throws Exception {
        if (!started) {
            MainWebServices.main(new String[0]);
            new UpdaterService(900).performUpdate(TestAccounts.load());
            started = true;
        }
        // Runs on every call, not only the first, so each caller of start gets TestAccounts.load
        // even when the services are already up.
        TestAccounts.load();
    }

    /** The status code, then the body. */
    public static String[] get(String path) throws IOException {
        return call("GET", path, null);
    }

    public static String[] post(String path, String body) throws IOException {
        return call("POST", path, body);
    }

    private static String[] call(String method, String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(URL + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            // setDoOutput must precede getOutputStream, and the body is written before
            // getResponseCode, which is what sends the request.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        // getInputStream throws for codes of 400 and up, so the error stream is read instead.
        // getErrorStream may return null when there is no body, giving for example {"404", ""}.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        String text = in == null ? "" : IOUtils.toString(in, StandardCharsets.UTF_8);
        return new String[] {String.valueOf(status), text};
    }
}

/*
 * Sends a GET or POST to a URL and returns the response body decoded as UTF-8. Both public methods
 * go through call, which alone opens, writes, reads and disconnects the connection; GET passes a
 * null body, so nothing is written for it.
 */
package com.dorvatix.base;

import com.dorvatix.logging.DILogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * Plain HTTP client for the platform's web services. A failed call, an unreachable server included,
 * is logged and answers null; nothing is thrown.
 */
public class WebserviceClient {

    private static final DILogger LOG = new DILogger(WebserviceClient.class.getName());

    /**
     * Milliseconds, applied separately to connecting and to each read, so one call can wait longer
     * than a minute in total.
     */
    private static final int TIMEOUT = 60000;

    public String get(String url) {
        return call(url, "GET", null);
    }

    public String post(String url, String body) {
        return call(url, "POST", body);
    }

    private String call(String url, String method, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Checked before getInputStream, which throws for error statuses; a 4xx or 5xx answer
            // is logged and its error body is never read.
            if (connection.getResponseCode() >= 400) {
                LOG.warning("Call to " + url + " answered " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return IOUtils.toString(in, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            LOG.warning("Call to " + url + " failed: " + e.getMessage());
            return null;
        } finally {
            // Null only if opening the connection failed; otherwise it is released after the body
            // was read or the failure logged.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

/*
 * Serves a stylesheet from a loopback HttpServer that answers 503 to its first request and 200
 * with the CSS after that, so the request made through /storer fails and leaves the asset pending.
 * AssetsTask.runTask then fetches the asset again. The test checks the da_asset_link row of the
 * URL and the stored file under run/proxy/277, and stops the server in a finally block.
 */
package com.dorvatix.services.postprocessor.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.utils.ProcessorUtils;
import com.dorvatix.webservices.Database;
import com.dorvatix.webservices.WebServices;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * AssetsTask: an asset that /storer recorded while its site (a small HTTP server of the test) was
 * down is fetched, stored under the proxy path and recorded on its row.
 */
class AssetsTaskTest {

    @BeforeAll
    static void start() throws Exception {
        WebServices.start();
    }

    @Test
    void aPendingAssetIsFetchedStoredAndRecorded() throws Exception {
        byte[] css = "body { color: red; }".getBytes(StandardCharsets.UTF_8);
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AtomicInteger requests = new AtomicInteger();
        site.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/css");
            // the site is down when the page's request for it records the asset
            if (requests.getAndIncrement() == 0) {
                // A length of -1 sends no body.
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, css.length);
            // Closing the body stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(css);
            }
        });
        site.start();
        try {
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            // nanoTime in the path gives a URL, and so an asset row, new to this run.
            String url = "http://127.0.0.1:" + site.getAddress().getPort() + "/style-" + System.nanoTime() + ".css";
            WebServices.get("storer?websiteId=277&proxyHash=x&url=" + url + "&date=" + date);

            new AssetsTask(new AccountService(0)).runTask();

            String relativePath = date + "/" + url.replace("http://", "http/");
            // The row must hold the MD5 of that relative path as proxyHash, the body length and
            // the MD5 of the body, joined by spaces.
            assertEquals(ProcessorUtils.getMD5(relativePath) + " " + css.length + " " + ProcessorUtils.getMD5("body { color: red; }"),
                    Database.value("SELECT CONCAT(proxyHash, ' ', fileSize, ' ', fileMd5) FROM `analytic_data_da-10011`.da_asset_link WHERE url = '" + url + "'"));
            assertEquals("body { color: red; }", ProcessorUtils.read(new File("run/proxy/277/" + relativePath)));
        } finally {
            site.stop(0);
        }
    }
}

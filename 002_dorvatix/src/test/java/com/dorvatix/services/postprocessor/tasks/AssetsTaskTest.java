package com.dorvatix.services.postprocessor.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.AssetLinkDAO;
import com.dorvatix.dao.filtering.entities.AssetLink;
import com.dorvatix.dao.filtering.entities.AssetLinkPK;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.postprocessor.TaskData;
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

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * AssetsTask: a pending asset of a recorded page is fetched from its site (a small HTTP server of
 * the test), stored under the proxy path and recorded on its row.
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
        site.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/css");
            exchange.sendResponseHeaders(200, css.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(css);
            }
        });
        site.start();
        try {
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String url = "http://127.0.0.1:" + site.getAddress().getPort() + "/style-" + System.nanoTime() + ".css";
            DBInfo c = TaskData.db(277);
            AssetLinkDAO assets = new AssetLinkDAO(0);
            AssetLink link = new AssetLink();
            link.setAssetLinkPK(new AssetLinkPK(new SimpleDateFormat("yyyy-MM-dd").parse(date), assets.getMd5(url, c)));
            link.setWebsiteId(277);
            link.setUrl(url);
            link.setFileMd5("");
            link.setProxyHash("");
            link.setType("asset");
            assets.saveOrUpdateEntity(link, null, c);

            new AssetsTask(new AccountService(0)).runTask();

            String relativePath = date + "/" + url.replace("http://", "http/");
            assertEquals(ProcessorUtils.getMD5(relativePath) + " " + css.length + " " + ProcessorUtils.getMD5("body { color: red; }"),
                    Database.value("SELECT CONCAT(proxyHash, ' ', fileSize, ' ', fileMd5) FROM `analytic_data_da-10011`.da_asset_link WHERE url = '" + url + "'"));
            assertEquals("body { color: red; }", ProcessorUtils.read(new File("run/proxy/277/" + relativePath)));
        } finally {
            site.stop(0);
        }
    }
}

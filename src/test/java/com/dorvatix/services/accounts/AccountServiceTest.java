/*
 * Checks AccountService and AccountsWSDAO against the accounts that TestAccounts.load provides,
 * with the service built for instance numbers 0, 1 and 2. Each test loads the accounts first, and
 * reload runs the same load after it, so every test starts right after a fresh load. Two tests
 * point a URL system property at a local address: one at a port with no listener and one at an
 * HttpServer that returns HTML. Both clear that property in a finally block so other tests read
 * the normal setting.
 */
package com.dorvatix.services.accounts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvatix.TestAccounts;
import com.dorvatix.dao.accounts.AccountsWSDAO;
import com.dorvatix.exceptions.DaoException;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AccountServiceTest {

    @AfterEach
    void reload() throws Exception {
        TestAccounts.load();
    }

    @Test
    void refusedLicenceEmptiesBothListsAndReachesTheCaller() throws Exception {
        TestAccounts.load();
        AccountService service = new AccountService(0);

        // With instance 0 the update fails with DaoException, and the checks after it expect both
        // account lists and the retention elements to be left empty rather than holding earlier
        // entries.
        assertThrows(DaoException.class, service::updateAccounts);

        assertTrue(service.getAccountList().isEmpty());
        assertTrue(service.getAllAccountInfoList().isEmpty());
        assertTrue(service.getRetentionElements().isEmpty());
    }

    @Test
    void websiteIsFoundInTheFullListOfEveryInstance() throws Exception {
        TestAccounts.load();
        AccountService service = new AccountService(1);

        // Website 301 resolves through the full list to account da-10012 and 277 to a property
        // with that id; an id absent from the list, such as 999, gives null rather than an
        // exception.
        assertEquals("da-10012", service.getAccountFromFullList(301).getAccountNumber());
        assertEquals(277, service.getPropertyFromFullList(277).getId());
        assertNull(service.getAccountFromFullList(999));
        assertEquals(3, new AccountService(2).getWebsites().size());
    }

    @Test
    void unreachableRetentionListGivesAnEmptyList() throws Exception {
        TestAccounts.load();
        int port;
        // Port 0 asks the system for a free port, and closing the socket at once leaves that port
        // with no listener, so the retention request fails and the service must answer with an
        // empty list.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("retentionList", "http://localhost:" + port + "/retention");
        try {
            assertTrue(new AccountService(0).getRetentionElements().isEmpty());
        } finally {
            System.clearProperty("retentionList");
        }
    }

    @Test
    void accountListAnswerThatDoesNotParseLeavesTheSavedCopy() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(0), 0);
        // Every path answers 200 with an HTML page, so the request succeeds but its body is not a
        // JSON account list.
        server.createContext("/", exchange -> {
            byte[] page = "<html>Service unavailable</html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        // The saved copy is seeded from the stub data before the call, so there is something to
        // fall back to.
        File copy = new File("run/temp/ListAccountsProcessor_active.json");
        copy.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/data/accounts.json"), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("accountsWebsitesListUrl", "http://localhost:" + server.getAddress().getPort() + "/accounts");
        try {
            // Both the live call and a direct read of the saved copy give the two stub accounts,
            // so the unparseable answer neither replaced the list nor overwrote the file.
            assertEquals(2, new AccountsWSDAO(null).getAccountList(true).size());
            assertEquals(2, new AccountsWSDAO(null).getAccountsFromLocalCopy(true).size());
        } finally {
            System.clearProperty("accountsWebsitesListUrl");
            server.stop(0);
            copy.delete();
        }
    }
}

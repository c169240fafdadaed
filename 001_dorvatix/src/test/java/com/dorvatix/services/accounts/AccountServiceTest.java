package com.dorvatix.services.accounts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvatix.TestAccounts;
import com.dorvatix.exceptions.DaoException;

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

        assertThrows(DaoException.class, service::updateAccounts);

        assertTrue(service.getAccountList().isEmpty());
        assertTrue(service.getAllAccountInfoList().isEmpty());
        assertTrue(service.getRetentionElements().isEmpty());
    }

    @Test
    void websiteIsFoundInTheFullListOfEveryInstance() throws Exception {
        TestAccounts.load();
        AccountService service = new AccountService(1);

        assertEquals("da-10012", service.getAccountFromFullList(301).getAccountNumber());
        assertEquals(277, service.getPropertyFromFullList(277).getId());
        assertNull(service.getAccountFromFullList(999));
        assertEquals(3, new AccountService(2).getWebsites().size());
    }
}

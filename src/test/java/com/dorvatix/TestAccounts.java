package com.dorvatix;

import com.dorvatix.beans.AccountInfo;
import com.dorvatix.services.accounts.AccountService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Tests begin behind the licence check: this fills AccountService's lists with the sample accounts
 * of stubs/data, by reflection, as a licensed account list would.
 */
public final class TestAccounts {

    private TestAccounts() {
    }

    public static List<AccountInfo> load() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        List<AccountInfo> accounts = mapper.readValue(new File("stubs/data/accounts.json"),
                mapper.getTypeFactory().constructCollectionType(List.class, AccountInfo.class));
        for (AccountInfo account : accounts) {
            account.setFileServer(com.dorvatix.db.ConnectionPool.getHostname());
        }
        set("creditedAccounts", accounts);
        set("allAccounts", accounts);
        return accounts;
    }

    private static void set(String name, List<AccountInfo> accounts) throws Exception {
        Field field = AccountService.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, accounts);
    }
}

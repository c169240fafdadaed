/*
 * Fetches account and retention lists from the accounts web service and reads the license,
 * applying the license limits to the accounts. Account list requests carry this processor's host
 * name. Each good account-list answer is saved as a JSON file under the temp path, which serves as
 * the fallback when the service gives nothing or something unparsable. In test environments every
 * list is cut down to one fixed account, renamed and pointed at the local test database from
 * Settings. The license text comes from EncryptionService, optionally through the ACCOUNTS_WS_CALL
 * cache keyed by host name.
 */
package com.dorvatix.dao.accounts;

import com.dorvatix.base.WebserviceClient;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBServer;
import com.dorvatix.beans.PropertyInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.accounts.entities.RetentionEntity;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.services.crypto.EncryptionException;
import com.dorvatix.services.crypto.EncryptionService;
import com.dorvatix.utils.ProcessorUtils;
import com.dorvatix.utils.Settings;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Call the accounts web service and get the list of account
 * information
 */
public class AccountsWSDAO {

    WebserviceClient webserviceClient = new WebserviceClient();
    EncryptionService encryptionService;

    private static final DILogger LOG = new DILogger(AccountsWSDAO.class.getName());

    /**
     * If the encryption service cannot be built, the error is only logged and encryptionService
     * stays null.
     */
    public AccountsWSDAO() {
        try {
            encryptionService = new EncryptionService();
        } catch (EncryptionException e) {
            LOG.error("Error in creation encryption service", e);
        }
    }

    public AccountsWSDAO(EncryptionService encryptionService) {
        this.encryptionService = encryptionService;
    }

    public List<AccountInfo> getAccountList() {
        return getAccountList(true);
    }

    /**
     * Reads only the saved file and never calls the service. The flag picks
     * ListAccountsProcessor_active.json when true and ListAccountsProcessor.json otherwise.
     */
    public List<AccountInfo> getAccountsFromLocalCopy(boolean getCreditedAccounts) {
        final ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
        File cachedCopy = new File(Settings.getTempPath() + File.separator + "ListAccountsProcessor" + (getCreditedAccounts ? "_active" : "") + ".json");
        List<AccountInfo> result = new ArrayList<>();
        try {
            String wsResponse = ProcessorUtils.readExact(cachedCopy);
            // Jackson parse errors are IOExceptions too, so an IOException from reading or parsing
            // leaves the empty list set above.
            result = mapper.readValue(wsResponse, mapper.getTypeFactory().constructCollectionType(List.class, AccountInfo.class));
            // force the config to the local test DB for automatic tests
            if (Settings.isTestEnviroment()) {
                // Accounts other than the fixed one are dropped. The kept account's number,
                // database host and credentials are overwritten in place.
                List<AccountInfo> newList = new ArrayList<>();
                for (AccountInfo account : result) {
                    if (account.getAccountNumber().equals("da-10010")) {
                        account.setAccountNumber("da-10011");
                        DBServer server = account.getDbServer();
                        server.setHost(Settings.getDbUrl());
                        server.setUsername(Settings.getDbUsername());
                        server.setPassword(Settings.getDbPassword());
                        newList.add(account);
                    }
                }
                result = newList;
            }
        } catch (IOException e) {
            LOG.error("Error while reading cached copy of ListAccountsProcessor", e);
        }

        return result;
    }

    public List<AccountInfo> getAccountList(boolean getCreditedAccounts) {
        String hostname = getHostname();
        File cachedCopy = new File(Settings.getTempPath() + File.separator + "ListAccountsProcessor" + (getCreditedAccounts ? "_active" : "") + ".json");
        // activeAccountOnly is 1 when getCreditedAccounts is true and 0 otherwise.
        // processingServer is the host name from getHostname, which may be empty.
        String wsResponse = webserviceClient.get(Settings.getAccountsWebsitesListUrl() + "?processingServer=" + hostname + "&activeAccountOnly=" + (getCreditedAccounts ? "1" : "0"));
        final ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
        List<AccountInfo> result = new ArrayList<>();
        // With no usable answer, the saved copy is taken, but only if the file exists. With no
        // file, wsResponse stays null or empty and the parse below fails.
        if ((wsResponse == null || "".equals(wsResponse)) && cachedCopy.exists()) {
            LOG.warning("ListAccountsProcessor coming from cache copy");
            try {
                wsResponse = ProcessorUtils.readExact(cachedCopy);
            } catch (IOException e) {
                LOG.error("Error while reading cached copy of ListAccountsProcessor", e);
            }
        } else {
            try {
                // An empty response, or one that does not parse as an account list, is not
                // written, so it cannot replace an earlier saved copy.
                if (wsResponse != null && !"".equals(wsResponse)) {
                    // Parsed only to validate; the result is discarded and parsed again below. A
                    // non-empty but invalid answer fails here, is logged as a save error, then
                    // fails again below, so the saved copy is used.
                    mapper.readValue(wsResponse, mapper.getTypeFactory().constructCollectionType(List.class, AccountInfo.class));
                    ProcessorUtils.write(cachedCopy, wsResponse);
                }
            } catch (IOException e) {
                LOG.error("Error while saving cached copy of ListAccountsProcessor", e);
            }
        }
        try {
            // Catches any exception, so a null or empty response also falls back to reading the
            // saved file. If that read or parse throws an IOException, the result is the empty
            // list.
            result = mapper.readValue(wsResponse, mapper.getTypeFactory().constructCollectionType(List.class, AccountInfo.class));
        } catch (Exception e) {
            try {
                wsResponse = ProcessorUtils.readExact(cachedCopy);

                result = mapper.readValue(wsResponse, mapper.getTypeFactory().constructCollectionType(List.class, AccountInfo.class));
            } catch (IOException ex) {
                LOG.error("Error while reading cached copy of ListAccountsProcessor", ex);
            }
        }
        // force the config to the local test DB for automatic tests
        if (Settings.isTestEnviroment()) {
            List<AccountInfo> newList = new ArrayList<>();
            for (AccountInfo account : result) {
                if (account.getAccountNumber().equals("da-10010")) {
                    account.setAccountNumber("da-10011");
                    DBServer server = account.getDbServer();
                    server.setHost(Settings.getDbUrl());
                    server.setUsername(Settings.getDbUsername());
                    server.setPassword(Settings.getDbPassword());
                    newList.add(account);
                }
            }
            result = newList;
        }

        return result;

    }

    /**
     * No copy is kept on disk here. A parse failure or no answer gives an empty list.
     */
    public List<RetentionEntity> getRetentionValues() {
        String hostname = getHostname();
        // Unlike getAccountList, no activeAccountOnly parameter is sent.
        String wsResponse = webserviceClient.get(Settings.getRetentionList() + "?processingServer=" + hostname);
        final ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
        try {
            List<RetentionEntity> result = mapper.readValue(wsResponse, mapper.getTypeFactory().constructCollectionType(List.class, RetentionEntity.class));
            // force the config to the local test DB for automatic tests
            if (Settings.isTestEnviroment()) {
                List<RetentionEntity> newList = new ArrayList<>();
                for (RetentionEntity account : result) {
                    if (account.getAccountNumber().equals("da-10010")) {
                        account.setAccountNumber("da-10011");
                        DBServer server = account.getDbServer();
                        server.setHost(Settings.getDbUrl());
                        server.setUsername(Settings.getDbUsername());
                        server.setPassword(Settings.getDbPassword());
                        newList.add(account);
                    }
                }
                result = newList;
            }

            return result;
        } catch (Exception ex) {
            LOG.severe("Error while reading cached copy of ListAccountsRetention", ex);
        }
        return new ArrayList<>();
    }

    /**
     * A configured processor host wins and is trimmed; otherwise the local machine's host name is
     * used. An unknown local host gives an empty string, which then goes into query strings and
     * cache keys as is.
     */
    private String getHostname() {
        try {
            if (Settings.getProcessorHost() == null) {
                InetAddress ip;
                ip = InetAddress.getLocalHost();
                String host = ip.getHostName();
                return host;
            } else {
                return Settings.getProcessorHost().trim();
            }
        } catch (UnknownHostException ex) {
            return "";
        }
    }

    public Map<String, AccountInfo> getAccounts() throws DaoException {
        return getAccounts(true, true);
    }

    /**
     * Always asks for the active-account list. Accounts are keyed by account number, so a
     * duplicate number keeps the later entry.
     */
    public Map<String, AccountInfo> getAccounts(boolean useCache, boolean useLicense) throws DaoException {
        List<AccountInfo> accounts = getAccountList();
        Map<String, AccountInfo> tempAccounts = new HashMap<>();
        for (AccountInfo account : accounts) {
            tempAccounts.put(account.getAccountNumber(), account);
        }
        // With useLicense false, or a license whose useAccount is true, accounts keep the values
        // sent by the web service.
        if (useLicense) {
            License license = getLicense(useCache);
            if (!license.isUseAccount()) {
                // The license expiry is in seconds and Date needs milliseconds, so 100 becomes
                // 100000 ms. An expiry equal to or after now passes.
                long expiryDate = (long) license.getExpiryDate() * 1000L;
                Date expDate = new Date(expiryDate);
                if (expDate.before(new Date())) {
                    throw new DaoException("License has expired!!");
                }
                // Every account gets the license retention allowance. Each of its properties gets
                // the page-view allowance and the lead-info feature, replacing the web service
                // values on these objects.
                for (String account : tempAccounts.keySet()) {
                    AccountInfo accountData = tempAccounts.get(account);
                    accountData.setRetentionLimit(license.getRetentionAllowance());
                    for (PropertyInfo property : accountData.getProperties()) {
                        property.setPageViewsAllowance(license.getPageViewsAllowance());
                        property.setLeadInfo(license.getFeatures().isLeadInfo());
                    }
                }
            }
        }
        return tempAccounts;
    }

    public License getLicense(boolean useCache) throws DaoException {
        String license;
        // On a cache miss the license is decrypted and stored under the host name for
        // ACCOUNTS_WS_CALL's ten-minute lifetime. With useCache false the cache is neither read
        // nor written.
        if (useCache) {
            DICacheManager cache = DICacheManager.load();
            license = (String) cache.get(CacheGroups.ACCOUNTS_WS_CALL, getHostname());
            if (license == null) {
                license = encryptionService.decryptLicense();
                cache.set(CacheGroups.ACCOUNTS_WS_CALL, getHostname(), license);
            }

        } else {
            license = encryptionService.decryptLicense();
        }
        try {
            // allow non numeric numbers
            final ObjectMapper mapper = new ObjectMapper();
            mapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);

            // Unknown JSON fields are ignored by License's annotation; an unreadable text is
            // wrapped in a DaoException.
            return mapper.readValue(license, License.class);
        } catch (IOException e) {
            throw new DaoException(e);
        }
    }

}

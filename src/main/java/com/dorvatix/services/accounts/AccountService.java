package com.dorvatix.services.accounts;

import com.dorvatix.base.BeanWithAutowire;
import com.dorvatix.base.WebsiteFlags;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.PropertyInfo;
import com.dorvatix.dao.accounts.AccountsWSDAO;
import com.dorvatix.dao.accounts.entities.RetentionEntity;
import com.dorvatix.exceptions.DaoException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Accounts and properties known to this server, from the account web service (AccountsWSDAO).
 * Two lists are held for the whole process, so every instance sees the same data: the credited
 * list, which passed the licence check of AccountsWSDAO.getAccounts, and the full list of every
 * account of this processing server. Both are replaced by reference on each update, never
 * changed in place, so readers on other threads keep iterating the list they got.
 */
public class AccountService extends BeanWithAutowire {

    /**
     * Credited accounts, as returned by AccountsWSDAO.getAccounts (licence applied).
     */
    private static volatile List<AccountInfo> creditedAccounts = Collections.emptyList();

    /**
     * Every account of this processing server. Accounts that are also credited are held as the
     * credited object, so the licence values apply to them here too.
     */
    private static volatile List<AccountInfo> allAccounts = Collections.emptyList();

    private final AccountsWSDAO accountsWSDAO = new AccountsWSDAO();

    public AccountService(Integer threadId) {
        super(threadId);
    }

    /**
     * Reloads both lists. The credited list is read first, with the licence check; the full list is
     * only read when that succeeded. On any failure both lists are emptied and the error is thrown.
     */
    public void updateAccounts() throws DaoException {
        synchronized (AccountService.class) {
            List<AccountInfo> credited;
            try {
                Map<String, AccountInfo> accounts = accountsWSDAO.getAccounts();
                credited = Collections.unmodifiableList(new ArrayList<>(accounts.values()));
            } catch (DaoException | RuntimeException e) {
                creditedAccounts = Collections.emptyList();
                allAccounts = Collections.emptyList();
                throw e instanceof DaoException ? (DaoException) e : new DaoException(e);
            }
            List<AccountInfo> full = withCredited(accountsWSDAO.getAccountList(false), credited);
            creditedAccounts = credited;
            allAccounts = full;
        }
    }

    /**
     * Reloads the full list from the copy AccountsWSDAO saved on disk, without a web service call.
     * Nothing is loaded unless a credited (licensed) list is held.
     */
    public void updateAccountsFromLocalCopy() {
        synchronized (AccountService.class) {
            List<AccountInfo> credited = creditedAccounts;
            if (credited.isEmpty()) {
                return;
            }
            List<AccountInfo> full = accountsWSDAO.getAccountsFromLocalCopy(false);
            // An unreadable copy gives an empty list; the held list is kept then.
            if (!full.isEmpty()) {
                allAccounts = withCredited(full, credited);
            }
        }
    }

    /**
     * Replaces each account of the full list that is also credited by the credited object.
     */
    private static List<AccountInfo> withCredited(List<AccountInfo> full, List<AccountInfo> credited) {
        List<AccountInfo> result = new ArrayList<>();
        for (AccountInfo account : full) {
            int index = account.getAccountNumber() != null ? credited.indexOf(account) : -1;
            result.add(index >= 0 ? credited.get(index) : account);
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * A copy of the full list; the caller may sort or change it.
     */
    public List<AccountInfo> getAllAccountInfoList() {
        return new ArrayList<>(allAccounts);
    }

    /**
     * The credited list.
     */
    public List<AccountInfo> getAccountList() {
        return creditedAccounts;
    }

    /**
     * The account of the full list holding that property, or null.
     */
    public AccountInfo getAccountFromFullList(int websiteId) {
        for (AccountInfo account : allAccounts) {
            if (account.getProperties() != null && account.getProperty(websiteId) != null) {
                return account;
            }
        }
        return null;
    }

    /**
     * The property of the full list with that id, or null.
     */
    public PropertyInfo getPropertyFromFullList(int websiteId) {
        AccountInfo account = getAccountFromFullList(websiteId);
        return account != null ? account.getProperty(websiteId) : null;
    }

    /**
     * The account of the full list with that account id, or null.
     */
    public AccountInfo getAccount(int accountId) {
        for (AccountInfo account : allAccounts) {
            if (account.getAccountId() == accountId) {
                return account;
            }
        }
        return null;
    }

    /**
     * Page-view size limit of the property, 0 (no limit) when unset or unknown.
     */
    public int getWebsiteLimit(int websiteId) {
        PropertyInfo property = getPropertyFromFullList(websiteId);
        if (property == null || property.getPageviewSizeLimit() == null) {
            return 0;
        }
        return property.getPageviewSizeLimit();
    }

    /**
     * The properties of the credited accounts.
     */
    public List<PropertyInfo> getWebsites() {
        List<PropertyInfo> websites = new ArrayList<>();
        for (AccountInfo account : creditedAccounts) {
            if (account.getProperties() != null) {
                websites.addAll(account.getProperties());
            }
        }
        return websites;
    }

    /**
     * One line per property of the full list: account, website id and each website flag with its
     * value, under the names of WebsiteFlags.flags.
     */
    public String getFlags() {
        StringBuilder sb = new StringBuilder();
        for (AccountInfo account : allAccounts) {
            if (account.getProperties() == null) {
                continue;
            }
            for (PropertyInfo property : account.getProperties()) {
                sb.append(account.getAccountNumber()).append(" website ").append(property.getId())
                        .append(": ").append(WebsiteFlags.flags.FLAG_DATA_RECEIVED).append('=').append(property.isFlagDataReceived())
                        .append(", ").append(WebsiteFlags.flags.FLAG_GOALS_RECEIVED).append('=').append(property.isFlagGoalsReceived())
                        .append(", ").append(WebsiteFlags.flags.HAS_REGEX_PATH).append('=').append(property.isHasRegexPaths())
                        .append(", ").append(WebsiteFlags.flags.HAS_TAGGED_FORMS).append('=').append(property.getFormCollection())
                        .append(", ").append(WebsiteFlags.flags.HYBRID_APP).append('=').append(property.isHybridApp())
                        .append(", ").append(WebsiteFlags.flags.INTERACTION_HEATMAPS).append('=').append(property.isInteractionHeatmaps())
                        .append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Retention settings of the accounts, fetched on each call. Empty unless a credited (licensed)
     * list is held.
     */
    public List<RetentionEntity> getRetentionElements() {
        if (creditedAccounts.isEmpty()) {
            return new ArrayList<>();
        }
        return accountsWSDAO.getRetentionValues();
    }
}

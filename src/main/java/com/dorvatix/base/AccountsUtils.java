/*
 * Builds a fixed JSON-like text with unquoted keys, returned as a web service result. The text
 * describes one account, one website, and the database, processing and file servers they point to.
 * Only three things change per call: the start date, the host passed in, and the database
 * credentials read from Settings.
 */
package com.dorvatix.base;

import com.dorvatix.utils.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Prepares WS result
 *
 */
public class AccountsUtils {

    /**
     * Static-only helper, so the private constructor blocks instances.
     */
    private AccountsUtils() {}

    /**
     * Return WS result
     * 
     * @return the ws result
     */
    public static String getAccountsWSResult(String host) {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe. The
        // start date is today's date in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());

        // The account entry refers to dbServer 8, processingServer 5620 and fileServer 5621, and
        // those ids are the keys defined further down. The host argument fills all three of those
        // entries. File server 5618 keeps its own fixed host. Both server entries that carry
        // credentials read them from Settings on each call.
        return "{accounts: {\n" + "18: {\n" + "account: \"da-10011\",\n" + "dbServer: 8,\n" + "fileServer: 5621,\n"
                + "processingServer: [\n" + "5620\n" + "], database: \"analytic_data_da-10011\",\n"
                + "readOnlyDb: false,\n" + "logStats: true,\n" + "leadInfo: true,\n" + "assetStoring: false,\n"
                + "numJourneys: 5,\n" + "pageViewsAllowance: 10000,\n" + "startDate: " + "\"" + date + "\"\n" + "}},"
                + "websites: {\n" + "276: {\n" + "id: 276,\n" + "account: \"da-10011\",\n" + "accountId: 18,\n"
                + "pageSpecialParams: \"\",\n" + "flagDataReceived: false,\n" + "flagClicksReceived: false,\n"
                + "flagInteractionsReceived: false,\n" + "flagScrollsReceived: false,\n" + "flagGoalsReceived: false,\n"
                + "hasRegexPaths: false,\n" + "formCollection: 1,\n" + "hybridApp: true,\n"
                + "pageViewsAllowance: 8000,\n" + "interactionHeatmaps: true,\n" + "pageviewSizeLimit: null,\n"
                + "domains: [\n" + "\"*.invalid.com\",\n" + "\"sample-site.example\",\n"
                + "\"*.sample-site.example\"\n" + "]\n" + "}},"
                + "dbServers: {\n"
                + "8: {\n"
                + "host: \"" + host + "\",\n"
                + "username: \"" + Settings.getDbUsername() + "\",\n"
                + "password: \"" + Settings.getDbPassword() + "\"\n"
                + "}\n"
                + "},\n"
                + "processingServer: {\n"
                + "5620: {\n"
                + "host: \"" + host + "\",\n"
                + "username: \"" + Settings.getDbUsername() + "\",\n"
                + "password: \"" + Settings.getDbPassword() + "\"\n"
                + "}\n"
                + "},"
                + "fileServer: {\n"
                + "5618: {\n"
                + "host: \"test-collection.sample-analytics.example\"\n"
                + "},\n"
                + "5621: {\n"
                + "host: \"" + host + "\"\n"
                + "}\n"
                + "}"
                + "}";

    }
}

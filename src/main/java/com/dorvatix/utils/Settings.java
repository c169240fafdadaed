/*
 * Every getter passes a key to get(), which asks System.getProperty and falls back to the file
 * value, trims the result and maps blank to null. Numeric getters turn null into 0 and parse
 * anything else, so a malformed number throws NumberFormatException when the getter is called, not
 * when the file loads. The file is read once, when the class initialises, so editing it needs a
 * restart. A system property is looked up on every call, so one set later is seen on the next
 * read.
 */
package com.dorvatix.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of both programs, loaded once from settings.properties on the classpath. A Java system
 * property of the same name overrides a key; an empty value reads as unset.
 */
public final class Settings {

    /**
     * Filled during class initialisation; if load() throws, the first use of Settings fails with
     * ExceptionInInitializerError and the class stays unusable.
     */
    private static final Properties PROPERTIES = load();

    private Settings() {
    }

    private static Properties load() {
        Properties properties = new Properties();
        // The class loader resolves the name from the classpath root; a missing file gives a null
        // stream and an empty Properties, so every getter then returns null, 0 or false.
        try (InputStream in = Settings.class.getClassLoader().getResourceAsStream("settings.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            // A file that exists but can't be read stops the program instead of letting it run on
            // defaults.
            throw new IllegalStateException("settings.properties can't be read", e);
        }
        return properties;
    }

    private static String get(String key) {
        // The file value is only the default of System.getProperty, so a system property wins even
        // over a non-empty file entry: file maxJourneySize=100 with -DmaxJourneySize=200 gives
        // 200.
        String value = System.getProperty(key, PROPERTIES.getProperty(key));
        // Trimming here lets " 5 " parse as 5 in the numeric getters, and a value of only spaces
        // counts as unset.
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    private static int getInt(String key) {
        String value = get(key);
        // Unset gives 0; text such as 5x throws NumberFormatException from the calling getter.
        return value == null ? 0 : Integer.parseInt(value);
    }

    private static boolean getBoolean(String key) {
        // Boolean.parseBoolean(null) is false, so an unset flag is off; only "true" in any letter
        // case turns it on, and yes or 1 read as false.
        return Boolean.parseBoolean(get(key));
    }

    public static String getDbUrl() {
        return get("dbUrl");
    }

    public static String getDbUsername() {
        return get("dbUsername");
    }

    public static String getDbPassword() {
        return get("dbPassword");
    }

    public static String getDbPrefix() {
        return get("dbPrefix");
    }

    public static String getMongoDBURL() {
        return get("mongoDBURL");
    }

    public static String getTempPath() {
        return get("tempPath");
    }

    public static String getJourneysPath() {
        return get("journeysPath");
    }

    public static String getPythonPath() {
        return get("pythonPath");
    }

    public static String getProcessingInputPath() {
        return get("processingInputPath");
    }

    public static String getProxyPath() {
        return get("proxyPath");
    }

    public static String getMaxMindDBLocation() {
        return get("maxMindDBLocation");
    }

    public static long getMaxJourneySize() {
        String value = get("maxJourneySize");
        // Parsed as long rather than through getInt, so a value beyond int range, such as
        // 3000000000, is accepted.
        return value == null ? 0 : Long.parseLong(value);
    }

    public static int getExpiredSessionsLimit() {
        return getInt("expiredSessionsLimit");
    }

    public static String getFileServer() {
        return get("fileServer");
    }

    public static boolean isFilesReverseOrder() {
        return getBoolean("filesReverseOrder");
    }

    public static String getFilesWSHost() {
        return get("filesWSHost");
    }

    public static String getRPCUrl() {
        return get("rpcUrl");
    }

    public static String getAccountsWebsitesListUrl() {
        return get("accountsWebsitesListUrl");
    }

    public static String getRetentionList() {
        return get("retentionList");
    }

    public static String getProcessorHost() {
        return get("processorHost");
    }

    public static String getMainProcessingServer() {
        return get("mainProcessingServer");
    }

    public static int getPostProcessNumThreads() {
        return getInt("postProcessNumThreads");
    }

    public static int getPropertyMigrationPriority() {
        return getInt("propertyMigrationPriority");
    }

    public static int getMigrationElements() {
        return getInt("migrationElements");
    }

    public static int getRetentionExecutionTime() {
        return getInt("retentionExecutionTime");
    }

    public static int getRetryIntervalMinutes() {
        return getInt("retryIntervalMinutes");
    }

    public static String getUdgerKey() {
        return get("udgerKey");
    }

    public static String getUdgerLocation() {
        return get("udgerLocation");
    }

    public static boolean isLogginEnabled() {
        return getBoolean("logginEnabled");
    }

    public static boolean isProxyFetchEnabled() {
        return getBoolean("proxyFetchEnabled");
    }

    public static boolean isTestEnviroment() {
        return getBoolean("testEnviroment");
    }

    public static String getLicenseFile() {
        return get("licenseFile");
    }

    public static String getLicenseKey() {
        return get("licenseKey");
    }
}

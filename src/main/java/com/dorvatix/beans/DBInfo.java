/*
 * Mutable holder with no logic that keeps one open JDBC connection next to the host, username,
 * password and schema name it belongs to, plus the thread and website it serves. Nothing ties the
 * fields together, so whoever fills it must keep connection and credentials consistent.
 */
package com.dorvatix.beans;

import java.sql.Connection;

/**
 * Connection and schema of one account (or property, on split databases) for one thread.
 */
public class DBInfo {

    /**
     * Only referenced here: this class never opens, validates or closes the connection.
     */
    private Connection connection;

    private String daAccount;

    private String host;

    private String username;

    private String password;

    private int threadId;

    private int websiteId;

    /**
     * False unless set, which selects the account-level case of the class comment.
     */
    private boolean splittedDB;

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public String getDaAccount() {
        return daAccount;
    }

    public void setDaAccount(String daAccount) {
        this.daAccount = daAccount;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public int getWebsiteId() {
        return websiteId;
    }

    public void setWebsiteId(int websiteId) {
        this.websiteId = websiteId;
    }

    public boolean isSplittedDB() {
        return splittedDB;
    }

    public void setSplittedDB(boolean splittedDB) {
        this.splittedDB = splittedDB;
    }
}

/*
 * Describes one account for retention work: its ids, its API server, its database server, a
 * split-database flag, its website ids and its extra retention settings. Unknown JSON properties
 * are ignored when the object is read. generateDBInfo turns the account number, the database
 * server's host and credentials and the split flag into a DBInfo, which is the object the DAO
 * methods in this package take to choose a database.
 */
package com.dorvatix.dao.accounts.entities;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.DBServer;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RetentionEntity {

    /**
     * The account id is boxed, so it is null when the source has no account id; the other
     * reference fields default to null and the flag to false.
     */
    private Integer accountId;
    private String accountNumber;
    private String apiServer;
    private DBServer dbServer;
    private boolean splitDatabase;
    private List<Integer> websites;
    private AdditionalInfo additional;

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getApiServer() {
        return apiServer;
    }

    public void setApiServer(String apiServer) {
        this.apiServer = apiServer;
    }

    public DBServer getDbServer() {
        return dbServer;
    }

    public void setDbServer(DBServer dbServer) {
        this.dbServer = dbServer;
    }

    public boolean isSplitDatabase() {
        return splitDatabase;
    }

    public void setSplitDatabase(boolean splitDatabase) {
        this.splitDatabase = splitDatabase;
    }

    public List<Integer> getWebsites() {
        return websites;
    }

    public void setWebsites(List<Integer> websites) {
        this.websites = websites;
    }

    public AdditionalInfo getAdditional() {
        return additional;
    }

    public void setAdditional(AdditionalInfo additional) {
        this.additional = additional;
    }
    
    /**
     * Builds a new DBInfo on each call. dbServer must be set, or the first dereference throws
     * NullPointerException. The API server, the website list and the additional info are not
     * copied into the result.
     */
    public DBInfo generateDBInfo() {
        DBInfo dbInfo = new DBInfo();
        dbInfo.setDaAccount(accountNumber);
        dbInfo.setHost(dbServer.getHost());
        dbInfo.setPassword(dbServer.getPassword());
        dbInfo.setUsername(dbServer.getUsername());
        dbInfo.setSplittedDB(splitDatabase);
        return dbInfo;
    }
}

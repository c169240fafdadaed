/*
 * Holds one account's settings as a JSON-mappable bean: identity, storage and database flags,
 * allowances, the database server and the per-property settings list. Callers find a property by
 * id with getProperty and derive connection details with generateDBInfo, which combines the
 * account number, the DBServer credentials and the split-database flag. Equality and hashing
 * depend only on the account number.
 */
package com.dorvatix.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Objects;

/**
 * Jackson skips incoming JSON fields that match nothing here instead of failing the whole mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountInfo {
    
    private int accountId;
    
    private String accountNumber;
    
    private String fileServer;
    
    private boolean readOnlyDb;
    
    private boolean assetStoring;
    
    private boolean resourceProxy;
    
    private String startDate;
    
    /**
     * Reached only through getRetentionLimit and setRetentionLimit, so bean mappers see it as
     * retentionLimit.
     */
    private long retentionAllowance;
    
    private boolean splitDatabase;
    
    private DBServer dbServer;
    
    private long pageViewsAllowance;
    
    private List<PropertyInfo> properties;

    public AccountInfo(){
        this.splitDatabase = false;
    }
    
    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public boolean isReadOnlyDb() {
        return readOnlyDb;
    }

    public void setReadOnlyDb(boolean readOnlyDb) {
        this.readOnlyDb = readOnlyDb;
    }

    public boolean isAssetStoring() {
        return assetStoring;
    }

    public void setAssetStoring(boolean assetStoring) {
        this.assetStoring = assetStoring;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public long getRetentionLimit() {
        return retentionAllowance;
    }

    public void setRetentionLimit(long retentionLimit) {
        this.retentionAllowance = retentionLimit;
    }

    public boolean isSplitDatabase() {
        return splitDatabase;
    }

    public void setSplitDatabase(boolean splitDatabase) {
        this.splitDatabase = splitDatabase;
    }

    public DBServer getDbServer() {
        return dbServer;
    }

    public void setDbServer(DBServer dbServer) {
        this.dbServer = dbServer;
    }

    public List<PropertyInfo> getProperties() {
        return properties;
    }

    public void setProperties(List<PropertyInfo> properties) {
        this.properties = properties;
    }

    public long getPageViewsAllowance() {
        return pageViewsAllowance;
    }

    public void setPageViewsAllowance(long pageViewsAllowance) {
        this.pageViewsAllowance = pageViewsAllowance;
    }

    public String getFileServer() {
        return fileServer;
    }

    public void setFileServer(String fileServer) {
        this.fileServer = fileServer;
    }
    
    /**
     * Linear scan returning the first property with a matching id, or null if none matches;
     * properties must be set first, since a null list makes the loop throw.
     */
    public PropertyInfo getProperty(int propertyId) {
        for (PropertyInfo p : this.properties) {
            if (p.getId() == propertyId)
                return p;
        }
        return null;
    }

    public boolean isResourceProxy() {
        return resourceProxy;
    }

    public void setResourceProxy(boolean resourceProxy) {
        this.resourceProxy = resourceProxy;
    }
    
    /**
     * Copies the account number, server host and credentials, and the split flag into a fresh
     * DBInfo; dbServer must be non-null.
     */
    public DBInfo generateDBInfo(){
        DBInfo info=new DBInfo();
        info.setDaAccount(accountNumber);
        info.setHost(dbServer.getHost());
        info.setPassword(dbServer.getPassword());
        info.setUsername(dbServer.getUsername());
        info.setSplittedDB(splitDatabase);
        return info;
    }

    @Override
    public boolean equals(Object obj) {
        
        // Only account numbers are compared; this object's must be non-null, while a null on the
        // other side just gives false.
        if(obj instanceof AccountInfo){
            AccountInfo acc=(AccountInfo)obj;
            return accountNumber.equals(acc.accountNumber);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals; a null account number hashes to 0, giving 97 * 7 +
        // 0 = 679.
        int hash = 7;
        hash = 97 * hash + Objects.hashCode(this.accountNumber);
        return hash;
    }
}

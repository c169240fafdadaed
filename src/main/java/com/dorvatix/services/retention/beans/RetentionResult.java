package com.dorvatix.services.retention.beans;

/**
 * Number of rows one retention element deleted from its table.
 */
public class RetentionResult {

    private String table;
    private long deletedElements;

    public RetentionResult(String table, long deletedElements) {
        this.table = table;
        this.deletedElements = deletedElements;
    }

    public String getTable() {
        return table;
    }

    public long getDeletedElements() {
        return deletedElements;
    }
}

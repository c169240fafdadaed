/*
 * Wraps an account's retention settings and ignores any other JSON properties Jackson finds when
 * it reads the object.
 */
package com.dorvatix.dao.accounts.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdditionalInfo {
    
    private RetentionDates retention;

    public RetentionDates getRetention() {
        return retention;
    }

    public void setRetention(RetentionDates retention) {
        this.retention = retention;
    }
    
}

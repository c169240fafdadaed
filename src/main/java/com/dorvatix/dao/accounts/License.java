/*
 * Maps the decrypted license JSON to its limits and features, with unknown fields ignored. When
 * useAccount is false, AccountsWSDAO rejects the license once expiryDate has passed. Otherwise it
 * pushes the allowances and the lead-info feature onto every account.
 */
package com.dorvatix.dao.accounts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class License {

    /**
     * False when the field is absent, so a license without it applies its own limits.
     */
    private boolean useAccount = false;
    /**
     * Seconds; AccountsWSDAO multiplies by 1000 to make a Date.
     */
    private long expiryDate;
    private int pageViewsAllowance;
    private int retentionAllowance;
    private Features features;

    public boolean isUseAccount() {
        return useAccount;
    }

    public void setUseAccount(boolean useAccount) {
        this.useAccount = useAccount;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public int getPageViewsAllowance() {
        return pageViewsAllowance;
    }

    public void setPageViewsAllowance(int pageViewsAllowance) {
        this.pageViewsAllowance = pageViewsAllowance;
    }

    public int getRetentionAllowance() {
        return retentionAllowance;
    }

    public void setRetentionAllowance(int retentionAllowance) {
        this.retentionAllowance = retentionAllowance;
    }

    public Features getFeatures() {
        return features;
    }

    public void setFeatures(Features features) {
        this.features = features;
    }

}

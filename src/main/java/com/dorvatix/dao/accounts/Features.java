/*
 * Holds the feature switches read from the license JSON, ignoring unknown fields; AccountsWSDAO
 * copies leadInfo onto each property when license limits apply.
 */
package com.dorvatix.dao.accounts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Features {

    private boolean leadInfo;
    private boolean assetStoring;

    public boolean isLeadInfo() {
        return leadInfo;
    }

    public void setLeadInfo(boolean leadInfo) {
        this.leadInfo = leadInfo;
    }

    public boolean isAssetStoring() {
        return assetStoring;
    }

    public void setAssetStoring(boolean assetStoring) {
        this.assetStoring = assetStoring;
    }

}

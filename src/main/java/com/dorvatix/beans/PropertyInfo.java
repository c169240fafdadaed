/*
 * Holds one property's settings as a plain bean: feature flags, form and page-view limits,
 * allowances, a user agent and its domain list. AccountInfo.getProperty finds an entry by
 * comparing getId, so with duplicate ids the first in its list wins.
 */
package com.dorvatix.beans;

import java.util.List;

public class PropertyInfo {
    private int id;
    
    private String pageSpecialParams;
    
    private boolean flagDataReceived;
    
    private boolean flagGoalsReceived;
    
    private boolean hasRegexPaths;
    
    private boolean hybridApp;
    
    private boolean postSamplingEnabled;
    
    private boolean interactionHeatmaps;
    
    private int formCollection;
    
    /**
     * Boxed so it can be null, unlike the other numeric settings, which default to 0.
     */
    private Integer pageviewSizeLimit;
    
    private String userAgent;
    
    /**
     * An int here, while AccountInfo keeps its own page-view allowance as a long.
     */
    private int pageViewsAllowance;
    
    private int numFavouriteJourneys;
    
    private int retentionAllowance;
    
    private boolean leadInfo;
    
    private boolean logStats;

    /**
     * setDomain stores the given list itself, so later changes to that list show through
     * getDomain.
     */
    private List<String> domain;
    
    public String getPageSpecialParams() {
        return pageSpecialParams;
    }

    public void setPageSpecialParams(String pageSpecialParams) {
        this.pageSpecialParams = pageSpecialParams;
    }

    public boolean isFlagDataReceived() {
        return flagDataReceived;
    }

    public void setFlagDataReceived(boolean flagDataReceived) {
        this.flagDataReceived = flagDataReceived;
    }

    public boolean isFlagGoalsReceived() {
        return flagGoalsReceived;
    }

    public void setFlagGoalsReceived(boolean flagGoalsReceived) {
        this.flagGoalsReceived = flagGoalsReceived;
    }

    /**
     * Bean tools strip the is prefix, so this getter gives the property name hasRegexPaths.
     */
    public boolean isHasRegexPaths() {
        return hasRegexPaths;
    }

    public void setHasRegexPaths(boolean hasRegexPaths) {
        this.hasRegexPaths = hasRegexPaths;
    }

    public boolean isHybridApp() {
        return hybridApp;
    }

    public void setHybridApp(boolean hybridApp) {
        this.hybridApp = hybridApp;
    }

    public boolean isPostSamplingEnabled() {
        return postSamplingEnabled;
    }

    public void setPostSamplingEnabled(boolean postSamplingEnabled) {
        this.postSamplingEnabled = postSamplingEnabled;
    }

    public boolean isInteractionHeatmaps() {
        return interactionHeatmaps;
    }

    public void setInteractionHeatmaps(boolean interactionHeatmaps) {
        this.interactionHeatmaps = interactionHeatmaps;
    }

    public int getFormCollection() {
        return formCollection;
    }

    public void setFormCollection(int formCollection) {
        this.formCollection = formCollection;
    }

    public Integer getPageviewSizeLimit() {
        return pageviewSizeLimit;
    }

    public void setPageviewSizeLimit(Integer pageviewSizeLimit) {
        this.pageviewSizeLimit = pageviewSizeLimit;
    }

    public int getPageViewsAllowance() {
        return pageViewsAllowance;
    }

    public void setPageViewsAllowance(int pageViewsAllowance) {
        this.pageViewsAllowance = pageViewsAllowance;
    }

    public List<String> getDomain() {
        return domain;
    }

    public void setDomain(List<String> domains) {
        this.domain = domains;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isLeadInfo() {
        return leadInfo;
    }

    public void setLeadInfo(boolean leadInfo) {
        this.leadInfo = leadInfo;
    }

    public boolean isLogStats() {
        return logStats;
    }

    public void setLogStats(boolean logStats) {
        this.logStats = logStats;
    }

	/**
	 * Exposed under its own name here, whereas AccountInfo exposes its retention field as
	 * retentionLimit.
	 */
	public int getRetentionAllowance() {
		return retentionAllowance;
	}

	public void setRetentionAllowance(int retentionAllowance) {
		this.retentionAllowance = retentionAllowance;
	}

	public int getNumFavouriteJourneys() {
		return numFavouriteJourneys;
	}

	public void setNumFavouriteJourneys(int numFavouriteJourneys) {
		this.numFavouriteJourneys = numFavouriteJourneys;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
    
    
}

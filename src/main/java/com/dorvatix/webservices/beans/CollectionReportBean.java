package com.dorvatix.webservices.beans;

/**
 * One entry of a collection report: the page views a collector received for a website.
 */
public class CollectionReportBean {

	private int websiteId;
	private long numberOfPageViews;

	public int getWebsiteId() {
		return websiteId;
	}

	public void setWebsiteId(int websiteId) {
		this.websiteId = websiteId;
	}

	public long getNumberOfPageViews() {
		return numberOfPageViews;
	}

	public void setNumberOfPageViews(long numberOfPageViews) {
		this.numberOfPageViews = numberOfPageViews;
	}
}

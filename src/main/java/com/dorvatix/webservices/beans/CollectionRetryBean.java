package com.dorvatix.webservices.beans;

import com.dorvatix.dao.stats.entities.RetryStats;

/**
 * One row of the collection retry report: a collection server, a retry code and its value.
 */
public class CollectionRetryBean {

	private String collectionServer;
	private String code;
	private double value;

	/**
	 * Takes the server, retry code and count of one retry_stats row.
	 */
	public CollectionRetryBean(RetryStats stats) {
		this.collectionServer = stats.getRetryStatsPK().getCollectionserver();
		this.code = stats.getRetryStatsPK().getRetrycode();
		this.value = stats.getValue();
	}

	public CollectionRetryBean(String collectionServer, String code, double value) {
		this.collectionServer = collectionServer;
		this.code = code;
		this.value = value;
	}

	public String getCollectionServer() {
		return collectionServer;
	}

	public void setCollectionServer(String collectionServer) {
		this.collectionServer = collectionServer;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}

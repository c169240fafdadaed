/*
 * Holds a status snapshot of per-service statuses, a last session time and an active website count
 * as a plain bean for Jackson to serialize.
 */
package com.dorvatix.webservices.beans;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

/**
 * Only null fields are dropped from the JSON, so an unset serviceStatus is left out, while the two
 * primitive fields always appear, as 0 when never set.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class StatusBean {
	
	private List<ServiceStatusBean> serviceStatus;
	private long lastSessionTime;
	private int activeWebsites;

	public List<ServiceStatusBean> getServiceStatus() {
		return serviceStatus;
	}
	public void setServiceStatus(List<ServiceStatusBean> serviceStatus) {
		this.serviceStatus = serviceStatus;
	}
	public long getLastSessionTime() {
		return lastSessionTime;
	}
	public void setLastSessionTime(long lastSessionTime) {
		this.lastSessionTime = lastSessionTime;
	}
	public int getActiveWebsites() {
		return activeWebsites;
	}
	public void setActiveWebsites(int activeWebsites) {
		this.activeWebsites = activeWebsites;
	}
	
	

}

package com.dorvatix.webservices.beans;

/**
 * Status of one service in the service status report. pendingFiles is set only for the
 * processing service, and action stays null when nothing needs doing.
 */
public class ServiceStatusBean {

	private String service;
	private String serviceStatus;
	private String lastLogEntry;
	private Integer pendingFiles;
	private boolean warning;
	private String info;
	private String action;

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getServiceStatus() {
		return serviceStatus;
	}

	public void setServiceStatus(String serviceStatus) {
		this.serviceStatus = serviceStatus;
	}

	public String getLastLogEntry() {
		return lastLogEntry;
	}

	public void setLastLogEntry(String lastLogEntry) {
		this.lastLogEntry = lastLogEntry;
	}

	public Integer getPendingFiles() {
		return pendingFiles;
	}

	public void setPendingFiles(Integer pendingFiles) {
		this.pendingFiles = pendingFiles;
	}

	public boolean isWarning() {
		return warning;
	}

	public void setWarning(boolean warning) {
		this.warning = warning;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}

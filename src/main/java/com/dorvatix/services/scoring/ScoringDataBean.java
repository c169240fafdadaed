/*
 * Immutable holder: the constructor sets all five fields and only getters follow, so one instance
 * can be passed unchanged to each ScoringService call.
 */
package com.dorvatix.services.scoring;

/**
 * The lead and session that one journey's lead-score rules are applied to.
 */
public class ScoringDataBean {

	private String accountNumber;
	private int leadId;
	/**
	 * Kept with leadId because accomplishGoal rules save their goal with both.
	 */
	private String browserLead;
	private long sessionId;
	private int websiteId;

	public ScoringDataBean(String accountNumber, int leadId, String browserLead, long sessionId, int websiteId) {
		this.accountNumber = accountNumber;
		this.leadId = leadId;
		this.browserLead = browserLead;
		this.sessionId = sessionId;
		this.websiteId = websiteId;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public int getLeadId() {
		return leadId;
	}

	public String getBrowserLead() {
		return browserLead;
	}

	public long getSessionId() {
		return sessionId;
	}

	public int getWebsiteId() {
		return websiteId;
	}
}

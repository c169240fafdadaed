package com.dorvatix.dao.postprocess.entities;

/**
 * The Class FinishedJourney.
 *
 * this class holds the values of the last session.
 */
public class FinishedJourney {

	/** The session id. */
	private long sessionId;
	
	/** The website id. */
	private final int websiteId;

	/**
	 * Instantiates a new finished journey.
	 *
	 * @param sessionId the session id
	 * @param websiteId the website id
	 */
	public FinishedJourney(long sessionId, int websiteId) {
		// sessionId has no setter, so neither value changes after construction.
		this.sessionId = sessionId;
		this.websiteId = websiteId;
	}

	/**
	 * Gets the session id.
	 *
	 * @return the session id
	 */
	public long getSessionId() {
		return sessionId;
	}

	/**
	 * Gets the website id.
	 *
	 * @return the website id
	 */
	public int getWebsiteId() {
		return websiteId;
	}

}

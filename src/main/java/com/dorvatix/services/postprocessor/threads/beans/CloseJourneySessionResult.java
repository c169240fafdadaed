package com.dorvatix.services.postprocessor.threads.beans;

import java.util.List;

/**
 * Groups page-view results under one session id.
 */
public class CloseJourneySessionResult {

	private long sessionId;

	/**
	 * Null until setPageViews is called. The getter returns the stored list itself, so changes to
	 * it show in this object.
	 */
	private List<CloseJourneyPageViewResult> pageViews;

	/**
	 * @return the sessionId
	 */
	public long getSessionId() {
		return sessionId;
	}

	/**
	 * @param sessionId
	 *            the sessionId to set
	 */
	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @return the pageViews
	 */
	public List<CloseJourneyPageViewResult> getPageViews() {
		return pageViews;
	}

	/**
	 * @param pageViews
	 *            the pageViews to set
	 */
	public void setPageViews(List<CloseJourneyPageViewResult> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public String toString() {
		return "CloseJourneySessionResult{" + "sessionId=" + sessionId + ", pageViews=" + pageViews + '}';
	}

}

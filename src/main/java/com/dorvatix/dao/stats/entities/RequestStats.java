/*
 * Maps one row of request_stats, pairing processed and discarded counts with an embedded
 * RequestStatsPK. One constructor takes an existing key and another takes a key plus both counts.
 * A third takes date, hour, website id and type and hands them to a new RequestStatsPK. equals and
 * hashCode depend only on the key, so updating the counts keeps an instance's identity.
 */
package com.dorvatix.dao.stats.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "request_stats")
public class RequestStats implements Serializable {

	private static final long serialVersionUID = 1L;
	@EmbeddedId
	protected RequestStatsPK requestStatsPK;
	/**
	 * Both counts are non-optional primitives, so they start at 0 and never load as null.
	 */
	@Basic(optional = false)
	@Column(name = "processed")
	private int processed;
	@Basic(optional = false)
	@Column(name = "discarded")
	private int discarded;

	public RequestStats() {
	}

	public RequestStats(RequestStatsPK requestStatsPK) {
		this.requestStatsPK = requestStatsPK;
	}

	public RequestStats(RequestStatsPK requestStatsPK, int processed,
			int discarded) {
		this.requestStatsPK = requestStatsPK;
		this.processed = processed;
		this.discarded = discarded;
	}

	/**
	 * The hour arrives as a short and goes straight to the key constructor; the counts stay 0.
	 */
	public RequestStats(Date date, short hour, int websiteId, String type) {
		this.requestStatsPK = new RequestStatsPK(date, hour, websiteId, type);
	}

	public RequestStatsPK getRequestStatsPK() {
		return requestStatsPK;
	}

	public void setRequestStatsPK(RequestStatsPK requestStatsPK) {
		this.requestStatsPK = requestStatsPK;
	}

	public int getProcessed() {
		return processed;
	}

	public void setProcessed(int processed) {
		this.processed = processed;
	}

	public int getDiscarded() {
		return discarded;
	}

	public void setDiscarded(int discarded) {
		this.discarded = discarded;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		hash += (requestStatsPK != null ? requestStatsPK.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are
		// not set
		if (!(object instanceof RequestStats)) {
			return false;
		}
		RequestStats other = (RequestStats) object;
		// Null keys on both sides compare equal, and a null key against a non-null one does not.
		// Otherwise RequestStatsPK.equals decides.
		if ((this.requestStatsPK == null && other.requestStatsPK != null)
				|| (this.requestStatsPK != null && !this.requestStatsPK
						.equals(other.requestStatsPK))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "com.decibel.decielinsight.dao.stats.entities.RequestStats[ requestStatsPK="
				+ requestStatsPK + " ]";
	}

}

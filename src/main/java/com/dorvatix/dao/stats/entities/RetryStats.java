/*
 * Maps one row of retry_stats: a single int value keyed by collection server, date, hour and retry
 * code through an embedded RetryStatsPK. The four-argument constructor builds that key directly.
 * Identity methods use the key only, so two instances for the same server, date, hour and code are
 * equal whatever their values.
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
@Table(name = "retry_stats")
public class RetryStats implements Serializable {

	private static final long serialVersionUID = 1L;
	@EmbeddedId
	protected RetryStatsPK retryStatsPK;
	/**
	 * Primitive and non-optional, so it defaults to 0 when only the key is supplied.
	 */
	@Basic(optional = false)
	@Column(name = "value")
	private int value;

	public RetryStats() {
	}

	public RetryStats(RetryStatsPK retryStatsPK) {
		this.retryStatsPK = retryStatsPK;
	}

	public RetryStats(RetryStatsPK retryStatsPK, int value) {
		this.retryStatsPK = retryStatsPK;
		this.value = value;
	}

	public RetryStats(String collectionserver, Date date, int hour,
			String retrycode) {
		this.retryStatsPK = new RetryStatsPK(collectionserver, date, hour,
				retrycode);
	}

	public RetryStatsPK getRetryStatsPK() {
		return retryStatsPK;
	}

	public void setRetryStatsPK(RetryStatsPK retryStatsPK) {
		this.retryStatsPK = retryStatsPK;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// Delegates to RetryStatsPK.hashCode, which sums the key parts; a null key hashes to 0.
		hash += (retryStatsPK != null ? retryStatsPK.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are
		// not set
		if (!(object instanceof RetryStats)) {
			return false;
		}
		RetryStats other = (RetryStats) object;
		if ((this.retryStatsPK == null && other.retryStatsPK != null)
				|| (this.retryStatsPK != null && !this.retryStatsPK
						.equals(other.retryStatsPK))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "com.dorvatix.dao.stats.entities.RetryStats[ retryStatsPK="
				+ retryStatsPK + " ]";
	}

}

/*
 * Composite key for retry_stats made of collection server, date, hour and retry code, each a
 * non-optional column. All four fields feed equals and hashCode, and both handle nulls, so partly
 * filled keys can still be compared and hashed without throwing. toString prints all four fields.
 */
package com.dorvatix.dao.stats.entities;

import com.dorvatix.annotations.ForceString;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class RetryStatsPK implements Serializable {
	@Basic(optional = false)
	@ForceString
	@Column(name = "collectionserver")
	private String collectionserver;
	/**
	 * equals compares this Date by its full millisecond value, so the time of day, not just the
	 * date, decides whether two keys match.
	 */
	@Basic(optional = false)
	@Column(name = "date")
	private Date date;
	@Basic(optional = false)
	@Column(name = "hour")
	private int hour;
	@Basic(optional = false)
	@Column(name = "retrycode")
	private String retrycode;

	public RetryStatsPK() {
	}

	public RetryStatsPK(String collectionserver, Date date, int hour,
			String retrycode) {
		this.collectionserver = collectionserver;
		this.date = date;
		this.hour = hour;
		this.retrycode = retrycode;
	}

	public String getCollectionserver() {
		return collectionserver;
	}

	public void setCollectionserver(String collectionserver) {
		this.collectionserver = collectionserver;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public String getRetrycode() {
		return retrycode;
	}

	public void setRetrycode(String retrycode) {
		this.retrycode = retrycode;
	}

	@Override
	public int hashCode() {
		// Sums the four parts, counting nulls as 0; for example, a key with only hour 7 set hashes
		// to 7. Overflow wraps silently.
		int hash = 0;
		hash += (collectionserver != null ? collectionserver.hashCode() : 0);
		hash += (date != null ? date.hashCode() : 0);
		hash += hour;
		hash += (retrycode != null ? retrycode.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are
		// not set
		if (!(object instanceof RetryStatsPK)) {
			return false;
		}
		RetryStatsPK other = (RetryStatsPK) object;
		// Each nullable field follows the same pattern: null matches only null, and a non-null
		// value uses its own equals, so no NullPointerException can arise here. The int hour is
		// compared directly.
		if ((this.collectionserver == null && other.collectionserver != null)
				|| (this.collectionserver != null && !this.collectionserver
						.equals(other.collectionserver))) {
			return false;
		}
		if ((this.date == null && other.date != null)
				|| (this.date != null && !this.date.equals(other.date))) {
			return false;
		}
		if (this.hour != other.hour) {
			return false;
		}
		if ((this.retrycode == null && other.retrycode != null)
				|| (this.retrycode != null && !this.retrycode
						.equals(other.retrycode))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "com.dorvatix.dao.stats.entities.RetryStatsPK[ collectionserver="
				+ collectionserver
				+ ", date="
				+ date
				+ ", hour="
				+ hour
				+ ", retrycode=" + retrycode + " ]";
	}

}

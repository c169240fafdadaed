package com.dorvatix.dao.stats.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Composite key of discarded_reasons: date, hour, website, request type and error message. Each
 * field's column name equals its property name, which is how the generic mapper fills a key it
 * reads.
 */
@Embeddable
public class DiscardedReasonsPK implements Serializable {
	@Basic(optional = false)
	@Column(name = "date")
	@Temporal(TemporalType.DATE)
	private Date date;
	@Basic(optional = false)
	@Column(name = "hour")
	private int hour;
	@Basic(optional = false)
	@Column(name = "websiteId")
	private int websiteId;
	@Basic(optional = false)
	@Column(name = "type")
	private String type;
	@Basic(optional = false)
	@Column(name = "error")
	private String error;

	public DiscardedReasonsPK() {
	}

	public DiscardedReasonsPK(Date date, int hour, int websiteId, String type, String error) {
		this.date = date;
		this.hour = hour;
		this.websiteId = websiteId;
		this.type = type;
		this.error = error;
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

	public int getWebsiteId() {
		return websiteId;
	}

	public void setWebsiteId(int websiteId) {
		this.websiteId = websiteId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	/**
	 * A plain sum of the parts, a null part adding 0; equals separates keys that collide.
	 */
	@Override
	public int hashCode() {
		int hash = 0;
		hash += (date != null ? date.hashCode() : 0);
		hash += hour;
		hash += websiteId;
		hash += (type != null ? type.hashCode() : 0);
		hash += (error != null ? error.hashCode() : 0);
		return hash;
	}

	/**
	 * All parts must match, and a null part matches only null.
	 */
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof DiscardedReasonsPK)) {
			return false;
		}
		DiscardedReasonsPK other = (DiscardedReasonsPK) object;
		if ((this.date == null && other.date != null)
				|| (this.date != null && !this.date.equals(other.date))) {
			return false;
		}
		if (this.hour != other.hour) {
			return false;
		}
		if (this.websiteId != other.websiteId) {
			return false;
		}
		if ((this.type == null && other.type != null)
				|| (this.type != null && !this.type.equals(other.type))) {
			return false;
		}
		if ((this.error == null && other.error != null)
				|| (this.error != null && !this.error.equals(other.error))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "com.dorvatix.dao.stats.entities.DiscardedReasonsPK[ date=" + date + ", hour=" + hour + ", websiteId=" + websiteId + ", type=" + type + ", error=" + error + " ]";
	}

}

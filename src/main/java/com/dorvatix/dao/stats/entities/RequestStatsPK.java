package com.dorvatix.dao.stats.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Composite key of request_stats: one row per date, hour, website and request type. Each field's
 * column name equals its property name, which is how the generic mapper fills a key it reads.
 */
@Embeddable
public class RequestStatsPK implements Serializable {
	@Basic(optional = false)
	@Column(name = "date")
	@Temporal(TemporalType.DATE)
	private Date date;
	@Basic(optional = false)
	@Column(name = "hour")
	private int hour;
	@Basic(optional = false)
	@Column(name = "websiteid")
	private int websiteid;
	@Basic(optional = false)
	@Column(name = "type")
	private String type;

	public RequestStatsPK() {
	}

	public RequestStatsPK(Date date, int hour, int websiteid, String type) {
		this.date = date;
		this.hour = hour;
		this.websiteid = websiteid;
		this.type = type;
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

	public int getWebsiteid() {
		return websiteid;
	}

	public void setWebsiteid(int websiteid) {
		this.websiteid = websiteid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * A plain sum of the parts, a null part adding 0; equals separates keys that collide.
	 */
	@Override
	public int hashCode() {
		int hash = 0;
		hash += (date != null ? date.hashCode() : 0);
		hash += hour;
		hash += websiteid;
		hash += (type != null ? type.hashCode() : 0);
		return hash;
	}

	/**
	 * All parts must match, and a null part matches only null.
	 */
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof RequestStatsPK)) {
			return false;
		}
		RequestStatsPK other = (RequestStatsPK) object;
		if ((this.date == null && other.date != null)
				|| (this.date != null && !this.date.equals(other.date))) {
			return false;
		}
		if (this.hour != other.hour) {
			return false;
		}
		if (this.websiteid != other.websiteid) {
			return false;
		}
		if ((this.type == null && other.type != null)
				|| (this.type != null && !this.type.equals(other.type))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "com.dorvatix.dao.stats.entities.RequestStatsPK[ date=" + date + ", hour=" + hour + ", websiteid=" + websiteid + ", type=" + type + " ]";
	}

}

/*
 * Composite key for journey_flags_stats, combining an execution date stored as a calendar date, an
 * hour and a website id. All three take part in equals and hashCode, so rows for the same site and
 * date but different hours are distinct keys.
 */
package com.dorvatix.dao.stats.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Embeddable
public class JourneyFlagsStatsPK implements Serializable {
	/**
	 * equals compares this Date by its full millisecond value. Two Dates on the same day with
	 * different times therefore give different keys in memory.
	 */
	@Basic(optional = false)
	@Column(name = "execution_date")
	@Temporal(TemporalType.DATE)
	private Date executionDate;
	@Basic(optional = false)
	@Column(name = "hour")
	private int hour;
	@Basic(optional = false)
	@Column(name = "websiteid")
	private int websiteid;

	public JourneyFlagsStatsPK() {
	}

	public JourneyFlagsStatsPK(Date executionDate, int hour, int websiteid) {
		this.executionDate = executionDate;
		this.hour = hour;
		this.websiteid = websiteid;
	}

	public Date getExecutionDate() {
		return executionDate;
	}

	public void setExecutionDate(Date executionDate) {
		this.executionDate = executionDate;
	}

	public int getWebsiteid() {
		return websiteid;
	}

	public void setWebsiteid(int websiteid) {
		this.websiteid = websiteid;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	@Override
	public int hashCode() {
		// Additive hash: with a null date, hour 3 and websiteid 10 give 13, the same as hour 10
		// and websiteid 3. equals still tells such keys apart.
		int hash = 0;
		hash += (executionDate != null ? executionDate.hashCode() : 0);
		hash += hour;
		hash += websiteid;
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are
		// not set
		if (!(object instanceof JourneyFlagsStatsPK)) {
			return false;
		}
		JourneyFlagsStatsPK other = (JourneyFlagsStatsPK) object;
		if ((this.executionDate == null && other.executionDate != null)
				|| (this.executionDate != null && !this.executionDate
						.equals(other.executionDate))) {
			return false;
		}
		if (this.hour != other.hour) {
			return false;
		}
		if (this.websiteid != other.websiteid) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "com.decibel.dorvatix.dao.stats.entities.JourneyFlagsStatsPK[ executionDate="
				+ executionDate + ", websiteid=" + websiteid + " ]";
	}

}

/*
 * Composite key of four columns (date, websiteId, metric and device) for use as an embedded entity
 * id. Its equals and hashCode both read all four, so two instances built from the same column
 * values match in hash-based collections and in the persistence context.
 */
package com.dorvatix.dao.filtering.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Embeddable
public class MetricsStatsPK implements Serializable {
    /**
     * Mapped as SQL DATE, so only the day part reaches the column, while equals compares the
     * in-memory Date values to the millisecond.
     */
    @Basic(optional = false)
    @Column(name = "date")
    @Temporal(TemporalType.DATE)
    private Date date;
    @Basic(optional = false)
    @Column(name = "websiteId")
	private int websiteId;
    @Basic(optional = false)
    @Column(name = "metric")
	private String metric;
    @Basic(optional = false)
    @Column(name = "device")
	private int device;

    public MetricsStatsPK() {
    }

	public MetricsStatsPK(Date date, int websiteId, String metric, int device) {
	this.date = date;
	this.websiteId = websiteId;
	this.metric = metric;
		this.device = device;
    }

    public Date getDate() {
	return date;
    }

    public void setDate(Date date) {
	this.date = date;
    }

	public int getWebsiteId() {
		return websiteId;
    }

	public void setWebsiteId(int websiteId) {
		this.websiteId = websiteId;
    }

	public String getMetric() {
		return metric;
	}

	public void setMetric(String metric) {
		this.metric = metric;
	}

	public int getDevice() {
		return device;
	}

	public void setDevice(int device) {
		this.device = device;
	}

    @Override
    public int hashCode() {
		// Sums the four parts, with a null object counting as 0 and int overflow wrapping. For
		// example, a null date and metric with websiteId 3 and device 1 give 4, the same as
		// websiteId 1 and device 3, a pair that equals still tells apart.
		int hash = 0;
	hash += (date != null ? date.hashCode() : 0);
		hash += websiteId;
	hash += (metric != null ? metric.hashCode() : 0);
		hash += device;
	return hash;
    }

    @Override
	public boolean equals(Object object) {
	// TODO: Warning - this method won't work in the case the id fields are not set
	if (!(object instanceof MetricsStatsPK)) {
	    return false;
	}
	MetricsStatsPK other = (MetricsStatsPK) object;
	// Null-tolerant check: a null date matches only another null date, otherwise Date.equals
	// decides.
	if ((this.date == null && other.date != null) || (this.date != null && !this.date.equals(other.date))) {
	    return false;
	}
		if (this.websiteId != other.websiteId) {
			return false;
		}
	if ((this.metric == null && other.metric != null) || (this.metric != null && !this.metric.equals(other.metric))) {
	    return false;
	}
		if (this.device != other.device) {
			return false;
		}
		return true;
    }

    @Override
    public String toString() {
		return "com.decibel.decibellinsight.dao.filtering.entities.MetricsStatsPK[ date=" + date + ", websiteId=" + websiteId + ", metric=" + metric + ",device=" + device + " ]";
    }
}

package com.dorvatix.dao.stats.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Hourly row of browser_stats: for one website, browser and operating system, the page views of
 * the last three days and the share of them with each kind of incomplete recording.
 */
@Entity
@Table(name = "browser_stats")
public class BrowserStats implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the database on insert; boxed, so a new row leaves it out of the INSERT.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id")
	private Long id;

	/**
	 * Day of the hour the row describes.
	 */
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

	@Column(name = "browserName")
	private String browserName;

	@Column(name = "os")
	private String os;

	@Basic(optional = false)
	@Column(name = "pageviews")
	private int pageviews;

	/**
	 * Share of page views without an exit call.
	 */
	@Basic(optional = false)
	@Column(name = "incompleteExit")
	private double incompleteExit;

	@Basic(optional = false)
	@Column(name = "incompleteHtml")
	private double incompleteHtml;

	@Basic(optional = false)
	@Column(name = "incompletePatch")
	private double incompletePatch;

	@Basic(optional = false)
	@Column(name = "incompleteBase64")
	private double incompleteBase64;

	@Basic(optional = false)
	@Column(name = "incompleteSize")
	private double incompleteSize;

	/**
	 * Share of page views recorded on an unsupported browser.
	 */
	@Basic(optional = false)
	@Column(name = "incompleteBrowser")
	private double incompleteBrowser;

	public BrowserStats() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public String getBrowserName() {
		return browserName;
	}

	public void setBrowserName(String browserName) {
		this.browserName = browserName;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public int getPageviews() {
		return pageviews;
	}

	public void setPageviews(int pageviews) {
		this.pageviews = pageviews;
	}

	public double getIncompleteExit() {
		return incompleteExit;
	}

	public void setIncompleteExit(double incompleteExit) {
		this.incompleteExit = incompleteExit;
	}

	public double getIncompleteHtml() {
		return incompleteHtml;
	}

	public void setIncompleteHtml(double incompleteHtml) {
		this.incompleteHtml = incompleteHtml;
	}

	public double getIncompletePatch() {
		return incompletePatch;
	}

	public void setIncompletePatch(double incompletePatch) {
		this.incompletePatch = incompletePatch;
	}

	public double getIncompleteBase64() {
		return incompleteBase64;
	}

	public void setIncompleteBase64(double incompleteBase64) {
		this.incompleteBase64 = incompleteBase64;
	}

	public double getIncompleteSize() {
		return incompleteSize;
	}

	public void setIncompleteSize(double incompleteSize) {
		this.incompleteSize = incompleteSize;
	}

	public double getIncompleteBrowser() {
		return incompleteBrowser;
	}

	public void setIncompleteBrowser(double incompleteBrowser) {
		this.incompleteBrowser = incompleteBrowser;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		hash += (id != null ? id.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof BrowserStats)) {
			return false;
		}
		BrowserStats other = (BrowserStats) object;
		if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "com.dorvatix.dao.stats.entities.BrowserStats[ id=" + id + " ]";
	}
}

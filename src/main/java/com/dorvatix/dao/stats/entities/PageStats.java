/*
 * JPA entity whose fields each map to the page_stats column named in @Column. Hostname and
 * pagepath name the page, date and hour place the row in time, and the incomplete columns give
 * shares of pageviews. Identity rests on the database id alone: hashCode and equals ignore every
 * other column.
 */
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
 * Hourly row of page_stats: for one page of a website, the page views of the last three days and
 * the share of them with each kind of incomplete recording.
 */
@Entity
@Table(name = "page_stats")
public class PageStats implements Serializable {

	/**
	 * A fixed version number for Java serialization; changing it makes instances serialized under
	 * the old value fail to deserialize.
	 */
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

	/**
	 * The hour within the day held in date; the pair locates the row in time.
	 */
	@Basic(optional = false)
	@Column(name = "hour")
	private int hour;

	/**
	 * A primitive and non-optional column, so an unset value reads as 0 rather than null.
	 */
	@Basic(optional = false)
	@Column(name = "websiteid")
	private int websiteid;

	/**
	 * Not marked non-optional, so a row may carry a null hostname, and likewise a null pagepath.
	 */
	@Column(name = "hostname")
	private String hostname;

	@Column(name = "pagepath")
	private String pagepath;

	/**
	 * The base count that each incomplete share of the row refers to.
	 */
	@Basic(optional = false)
	@Column(name = "pageviews")
	private int pageviews;

	/**
	 * Share of page views without an exit call.
	 */
	@Basic(optional = false)
	@Column(name = "incompleteExit")
	private double incompleteExit;

	/**
	 * Like the other incomplete columns, this is a non-optional primitive double, so it reads 0.0
	 * until set and can never be null.
	 */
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
	 * JPA needs this no-argument constructor to create instances of rows it reads.
	 */
	public PageStats() {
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

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getPagepath() {
		return pagepath;
	}

	public void setPagepath(String pagepath) {
		this.pagepath = pagepath;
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

	@Override
	public int hashCode() {
		int hash = 0;
		// Depends only on id: 0 while id is null, and the Long's hash once the database has
		// assigned one, so the value changes at that moment.
		hash += (id != null ? id.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof PageStats)) {
			return false;
		}
		PageStats other = (PageStats) object;
		// Compares ids only: two instances with id 5 are equal whatever their other columns hold,
		// and two instances both with a null id are equal too.
		if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Shows the class name and id only, for example
		// "com.dorvatix.dao.stats.entities.PageStats[ id=null ]" before insert.
		return "com.dorvatix.dao.stats.entities.PageStats[ id=" + id + " ]";
	}
}

package com.dorvatix.dao.stats.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Composite key of website_stats: account, website, date and hour. Each field's column name
 * equals its property name, which is how the generic mapper fills a key it reads (the summary
 * queries return only websiteId).
 */
@Embeddable
public class WebsiteStatisticsPK implements Serializable {
	@Basic(optional = false)
	@Column(name = "account")
	private String account;
	@Basic(optional = false)
	@Column(name = "websiteId")
	private int websiteId;
	@Basic(optional = false)
	@Column(name = "date")
	@Temporal(TemporalType.DATE)
	private Date date;
	@Basic(optional = false)
	@Column(name = "hour")
	private int hour;

	public WebsiteStatisticsPK() {
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getWebsiteId() {
		return websiteId;
	}

	public void setWebsiteId(int websiteId) {
		this.websiteId = websiteId;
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

	/**
	 * A plain sum of the parts, a null part adding 0; equals separates keys that collide.
	 */
	@Override
	public int hashCode() {
		int hash = 0;
		hash += (account != null ? account.hashCode() : 0);
		hash += websiteId;
		hash += (date != null ? date.hashCode() : 0);
		hash += hour;
		return hash;
	}

	/**
	 * All parts must match, and a null part matches only null.
	 */
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof WebsiteStatisticsPK)) {
			return false;
		}
		WebsiteStatisticsPK other = (WebsiteStatisticsPK) object;
		if ((this.account == null && other.account != null)
				|| (this.account != null && !this.account.equals(other.account))) {
			return false;
		}
		if (this.websiteId != other.websiteId) {
			return false;
		}
		if ((this.date == null && other.date != null)
				|| (this.date != null && !this.date.equals(other.date))) {
			return false;
		}
		if (this.hour != other.hour) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "com.dorvatix.dao.stats.entities.WebsiteStatisticsPK[ account=" + account + ", websiteId=" + websiteId + ", date=" + date + ", hour=" + hour + " ]";
	}

}

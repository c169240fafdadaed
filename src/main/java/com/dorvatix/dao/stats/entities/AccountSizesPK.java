/*
 * Composite key for account_sizes, made of account, propertyId and day, each a non-optional
 * column. The day is mapped with TemporalType.DATE, so the stored column keeps only the calendar
 * date. Equality and hashing use all three fields, which keeps hashCode consistent with equals
 * when the key serves as an entity identity.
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
public class AccountSizesPK implements Serializable {
	@Basic(optional = false)
	@Column(name = "account")
	private String account;
	@Basic(optional = false)
	@Column(name = "propertyId")
	private int propertyId;
	/**
	 * Equality below compares the Date's full millisecond value. Two Dates on the same day at
	 * different times are unequal in memory, even though the column keeps only the date.
	 */
	@Basic(optional = false)
	@Column(name = "day")
	@Temporal(TemporalType.DATE)
	private Date day;

	public AccountSizesPK() {
	}

	public AccountSizesPK(String account, int propertyId, Date day) {
		this.account = account;
		this.propertyId = propertyId;
		this.day = day;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getPropertyId() {
		return propertyId;
	}

	public void setPropertyId(int propertyId) {
		this.propertyId = propertyId;
	}

	public Date getDay() {
		return day;
	}

	public void setDay(Date day) {
		this.day = day;
	}

	@Override
	public int hashCode() {
		// Sums the parts; for example, account "a" (hash 97), propertyId 5 and a null day give
		// 102. int overflow wraps silently, which does no harm to a hash.
		int hash = 0;
		hash += (account != null ? account.hashCode() : 0);
		hash += propertyId;
		hash += (day != null ? day.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are
		// not set
		if (!(object instanceof AccountSizesPK)) {
			return false;
		}
		AccountSizesPK other = (AccountSizesPK) object;
		if ((this.account == null && other.account != null)
				|| (this.account != null && !this.account.equals(other.account))) {
			return false;
		}
		if (this.propertyId != other.propertyId) {
			return false;
		}
		if ((this.day == null && other.day != null)
				|| (this.day != null && !this.day.equals(other.day))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "com.dorvatix.dao.stats.entities.AccountSizesPK[ account="
				+ account + ", propertyId=" + propertyId + ", day=" + day
				+ " ]";
	}

}

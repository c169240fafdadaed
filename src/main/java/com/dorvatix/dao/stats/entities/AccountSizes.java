/*
 * Maps one row of the account_sizes table, holding four nullable size totals (database, heatmap,
 * asset and gzip) for an account, property and day. The composite key lives in an embedded
 * AccountSizesPK, and equals and hashCode delegate to it. Two instances with equal keys are
 * therefore equal and hash alike whatever their size values. The size fields are Long wrappers, so
 * an unset column stays null rather than zero.
 */
package com.dorvatix.dao.stats.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "account_sizes")
public class AccountSizes implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Identity of the row; it stays null on an instance built with the no-argument constructor
	 * until setAccountSizesPK is called.
	 */
	@EmbeddedId
	protected AccountSizesPK accountSizesPK;
	@Column(name = "dbSize")
	private Long dbSize;
	@Column(name = "heatmapSize")
	private Long heatmapSize;
	@Column(name = "assetSize")
	private Long assetSize;
	@Column(name = "gzipSize")
	private Long gzipSize;

	public AccountSizes() {
	}

	public AccountSizes(AccountSizesPK accountSizesPK) {
		this.accountSizesPK = accountSizesPK;
	}

	/**
	 * Builds the key in place from its three parts, while the four size fields stay null.
	 */
	public AccountSizes(String account, int propertyId, Date day) {
		this.accountSizesPK = new AccountSizesPK(account, propertyId, day);
	}

	public AccountSizesPK getAccountSizesPK() {
		return accountSizesPK;
	}

	public void setAccountSizesPK(AccountSizesPK accountSizesPK) {
		this.accountSizesPK = accountSizesPK;
	}

	public Long getDbSize() {
		return dbSize;
	}

	public void setDbSize(Long dbSize) {
		this.dbSize = dbSize;
	}

	public Long getHeatmapSize() {
		return heatmapSize;
	}

	public void setHeatmapSize(Long heatmapSize) {
		this.heatmapSize = heatmapSize;
	}

	public Long getAssetSize() {
		return assetSize;
	}

	public void setAssetSize(Long assetSize) {
		this.assetSize = assetSize;
	}

	public Long getGzipSize() {
		return gzipSize;
	}

	public void setGzipSize(Long gzipSize) {
		this.gzipSize = gzipSize;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		hash += (accountSizesPK != null ? accountSizesPK.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are
		// not set
		if (!(object instanceof AccountSizes)) {
			return false;
		}
		AccountSizes other = (AccountSizes) object;
		// Both keys null counts as equal, and a null key here against a non-null one does not. A
		// non-null key defers to AccountSizesPK.equals, which returns false for a null argument
		// through its instanceof check.
		if ((this.accountSizesPK == null && other.accountSizesPK != null)
				|| (this.accountSizesPK != null && !this.accountSizesPK
						.equals(other.accountSizesPK))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "com.dorvatix.dao.stats.entities.AccountSizes[ accountSizesPK="
				+ accountSizesPK + " ]";
	}

}

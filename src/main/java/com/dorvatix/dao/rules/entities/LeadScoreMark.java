/*
 * JPA entity for the da_leadscore_mark table: one row per rule and lead pair, keyed by the
 * embedded LeadScoreMarkPK, with a required timestamp. Equality and hashing look only at the key,
 * so two marks for the same rule and lead are equal even when their timestamps differ.
 */
package com.dorvatix.dao.rules.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "da_leadscore_mark")
public class LeadScoreMark implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@EmbeddedId
	protected LeadScoreMarkPK daLeadscoreMarkPK;
	
	/**
	 * optional = false tells the persistence provider that this column may not be null.
	 */
	@Basic(optional = false)
	@Column(name = "timestamp")
	@Temporal(TemporalType.TIMESTAMP)
	private Date timestamp;

	
	/**
	 * @return the daLeadscoreMarkPK
	 */
	
	public LeadScoreMarkPK getDaLeadscoreMarkPK() {
		return daLeadscoreMarkPK;
	}

	/**
	 * @param daLeadscoreMarkPK the daLeadscoreMarkPK to set
	 */
	
	public void setDaLeadscoreMarkPK(LeadScoreMarkPK daLeadscoreMarkPK) {
		this.daLeadscoreMarkPK = daLeadscoreMarkPK;
	}

	/**
	 * @return the timestamp
	 */
	
	public Date getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	
	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// A null key hashes to 0, so unkeyed entities all share one bucket.
		hash += (daLeadscoreMarkPK != null ? daLeadscoreMarkPK.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof LeadScoreMark)) {
			return false;
		}
		LeadScoreMark other = (LeadScoreMark) object;
		// Two entities whose keys are both null reach the final return and compare equal.
		if ((this.daLeadscoreMarkPK == null && other.daLeadscoreMarkPK != null) || (this.daLeadscoreMarkPK != null && !this.daLeadscoreMarkPK.equals(other.daLeadscoreMarkPK))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "com.decibel.dorvatix.dao.entities.DaLeadscoreMark[ daLeadscoreMarkPK=" + daLeadscoreMarkPK + " ]";
	}
	
}

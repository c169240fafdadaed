package com.dorvatix.dao.rules.entities;

import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Composite key of a rule id and a lead id. Both are primitives, so an unset field reads as 0
 * rather than null.
 */
@Embeddable
public class LeadScoreMarkPK implements Serializable {
	
	@Basic(optional = false)
	@Column(name = "ruleid")
	private long ruleid;
	
	@Basic(optional = false)
	@Column(name = "leadid")
	@RetentionJoinColumn(column = "id", table = "da_lead")
	private long leadid;
	
	
	/**
	 * @return the ruleid
	 */
	
	public long getRuleid() {
		return ruleid;
	}

	/**
	 * @param ruleid the ruleid to set
	 */
	
	public void setRuleid(long ruleid) {
		this.ruleid = ruleid;
	}

	/**
	 * @return the leadid
	 */
	
	public long getLeadid() {
		return leadid;
	}

	/**
	 * @param leadid the leadid to set
	 */
	
	public void setLeadid(long leadid) {
		this.leadid = leadid;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// Each long id is cut to int and the two are summed. For example, ruleid 3 with leadid 5
		// hashes to 8, and so does ruleid 5 with leadid 3; equals still tells them apart.
		hash += (int) ruleid;
		hash += (int) leadid;
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof LeadScoreMarkPK)) {
			return false;
		}
		LeadScoreMarkPK other = (LeadScoreMarkPK) object;
		if (this.ruleid != other.ruleid) {
			return false;
		}
		if (this.leadid != other.leadid) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "com.decibel.dorvatix.dao.entities.DaLeadscoreMarkPK[ ruleid=" + ruleid + ", leadid=" + leadid + " ]";
	}
	
}

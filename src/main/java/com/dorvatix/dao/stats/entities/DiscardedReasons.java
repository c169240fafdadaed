/*
 * Maps one row of discarded_reasons: a single nullable count keyed by an embedded
 * DiscardedReasonsPK. The five-argument constructor builds that key from date, hour, websiteId,
 * type and error. equals and hashCode look only at the key, so count plays no part in identity.
 */
package com.dorvatix.dao.stats.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "discarded_reasons")
public class DiscardedReasons implements Serializable {

	private static final long serialVersionUID = 1L;
	@EmbeddedId
	protected DiscardedReasonsPK discardedReasonsPK;
	/**
	 * Integer rather than int, so a row whose count column is NULL loads as null; callers must
	 * check before unboxing.
	 */
	@Column(name = "count")
	private Integer count;

	public DiscardedReasons() {
	}

	public DiscardedReasons(DiscardedReasonsPK discardedReasonsPK) {
		this.discardedReasonsPK = discardedReasonsPK;
	}

	public DiscardedReasons(Date date, int hour, int websiteId, String type,
			String error) {
		this.discardedReasonsPK = new DiscardedReasonsPK(date, hour, websiteId,
				type, error);
	}

	public DiscardedReasonsPK getDiscardedReasonsPK() {
		return discardedReasonsPK;
	}

	public void setDiscardedReasonsPK(DiscardedReasonsPK discardedReasonsPK) {
		this.discardedReasonsPK = discardedReasonsPK;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		hash += (discardedReasonsPK != null ? discardedReasonsPK.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are
		// not set
		if (!(object instanceof DiscardedReasons)) {
			return false;
		}
		DiscardedReasons other = (DiscardedReasons) object;
		// Two instances with null keys are equal, and a null key against a non-null one is not.
		// Otherwise the outcome rests on DiscardedReasonsPK.equals.
		if ((this.discardedReasonsPK == null && other.discardedReasonsPK != null)
				||

				(this.discardedReasonsPK != null && !this.discardedReasonsPK
						.equals(other.discardedReasonsPK))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "com.decibel.dorvatix.dao.stats.entities.DiscardedReasons[ discardedReasonsPK="
				+ discardedReasonsPK + " ]";
	}

}

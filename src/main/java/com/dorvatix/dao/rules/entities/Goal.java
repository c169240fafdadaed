package com.dorvatix.dao.rules.entities;

import com.dorvatix.annotations.PropertyTable;
import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;
import java.math.BigInteger;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity for table da_goal: one goal reached on a page view, with its value and currency. Rows
 * are only inserted and read back by page view.
 */
@Entity
@PropertyTable
@Table(name = "da_goal")
public class Goal implements Serializable {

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
	 * Id of the goal type (da_goal_type) that was reached.
	 */
	@Basic(optional = false)
	@Column(name = "goalid")
	private int goalid;

	@Basic(optional = false)
	@Column(name = "value")
	private float value;

	@Column(name = "currency")
	private String currency;

	@Basic(optional = false)
	@Column(name = "sessionid")
	private long sessionid;

	/**
	 * BigInteger, the type the driver returns for an unsigned BIGINT.
	 */
	@Basic(optional = false)
	@Column(name = "pageviewid")
	@RetentionJoinColumn(table = "da_page_view", column = "id")
	private BigInteger pageviewid;

	@Basic(optional = false)
	@Column(name = "leadid")
	private int leadid;

	/**
	 * Unix seconds.
	 */
	@Basic(optional = false)
	@Column(name = "time")
	private int time;

	public Goal() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getGoalid() {
		return goalid;
	}

	public void setGoalid(int goalid) {
		this.goalid = goalid;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public long getSessionid() {
		return sessionid;
	}

	public void setSessionid(long sessionid) {
		this.sessionid = sessionid;
	}

	public BigInteger getPageviewid() {
		return pageviewid;
	}

	public void setPageviewid(BigInteger pageviewid) {
		this.pageviewid = pageviewid;
	}

	public int getLeadid() {
		return leadid;
	}

	public void setLeadid(int leadid) {
		this.leadid = leadid;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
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
		if (!(object instanceof Goal)) {
			return false;
		}
		Goal other = (Goal) object;
		if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "com.dorvatix.dao.rules.entities.Goal[ id=" + id + " ]";
	}
}

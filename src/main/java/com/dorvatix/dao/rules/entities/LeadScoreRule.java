package com.dorvatix.dao.rules.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity for table da_lead_score_rule: one lead scoring rule of a website, selected by its
 * factor. The code only reads these rows.
 */
@Entity
@Table(name = "da_lead_score_rule")
public class LeadScoreRule implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Basic(optional = false)
	@Column(name = "id")
	private int id;

	@Column(name = "websiteid")
	private Integer websiteid;

	/**
	 * What the rule reacts to, e.g. goal, pageView or pageViewRegex.
	 */
	@Basic(optional = false)
	@Column(name = "factor")
	private String factor;

	/**
	 * What the rule does, e.g. updateScore or accomplishGoal.
	 */
	@Basic(optional = false)
	@Column(name = "action")
	private String action;

	@Column(name = "actionValue")
	private int actionValue;

	/**
	 * The value the factor is compared with: a path pattern for pageViewRegex, numeric text
	 * otherwise.
	 */
	@Column(name = "value")
	private String value;

	public LeadScoreRule() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getWebsiteid() {
		return websiteid;
	}

	public void setWebsiteid(Integer websiteid) {
		this.websiteid = websiteid;
	}

	public String getFactor() {
		return factor;
	}

	public void setFactor(String factor) {
		this.factor = factor;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public int getActionValue() {
		return actionValue;
	}

	public void setActionValue(int actionValue) {
		this.actionValue = actionValue;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof LeadScoreRule)) {
			return false;
		}
		LeadScoreRule other = (LeadScoreRule) object;
		return this.id == other.id;
	}

	@Override
	public String toString() {
		return "com.dorvatix.dao.rules.entities.LeadScoreRule[ id=" + id + " ]";
	}
}

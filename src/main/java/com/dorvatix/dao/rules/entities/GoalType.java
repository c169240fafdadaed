package com.dorvatix.dao.rules.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity for table da_goal_type: a goal defined for a website, found by id or by name. Unknown
 * goals are registered on the fly by GoalTypeDAO.
 */
@Entity
@Table(name = "da_goal_type")
public class GoalType implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Generated unless the goal was named by a number, which then becomes the id. Boxed, so an
	 * unset id is left out of the INSERT.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id")
	private Integer id;

	/**
	 * Creation time in Unix seconds.
	 */
	@Basic(optional = false)
	@Column(name = "createat")
	private int createat;

	@Column(name = "websiteid")
	private Integer websiteid;

	@Basic(optional = false)
	@Column(name = "name")
	private String name;

	/**
	 * Column "description", since DESC is a reserved word that updates and filters would write
	 * unquoted.
	 */
	@Column(name = "description")
	private String desc;

	@Basic(optional = false)
	@Column(name = "status")
	private int status;

	public GoalType() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getCreateat() {
		return createat;
	}

	public void setCreateat(int createat) {
		this.createat = createat;
	}

	public Integer getWebsiteid() {
		return websiteid;
	}

	public void setWebsiteid(Integer websiteid) {
		this.websiteid = websiteid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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
		if (!(object instanceof GoalType)) {
			return false;
		}
		GoalType other = (GoalType) object;
		if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "com.dorvatix.dao.rules.entities.GoalType[ id=" + id + " ]";
	}
}

/*
 * Maps one row of da_lead to a JPA bean, with one transient flag, leadExists, that lives only in
 * memory. Fields fall into three groups: identity (id, leadId, userId), company and contact data,
 * and counters and times such as sessionCount, goalCount, goalValue and lastSessionTime. equals
 * and hashCode compare only the generated id, so they say nothing about whether two instances hold
 * the same browser lead id.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.ForceString;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Row of da_lead, the account-wide record of one visitor (browser lead id) with its company, status,
 * goals and lead score. leadExists is not a column: LeadDAO sets it to tell a lead found in the
 * database from one it has just created.
 */
@Entity
@Table(name = "da_lead")
public class Lead implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Integer with IDENTITY generation: null on a new lead until it is persisted, which is also
     * when equals starts to tell it apart from other new leads.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    /**
     * Lead id of the browser cookie. ForceString keeps an all-digit id quoted, as it is text.
     */
    @Basic(optional = false)
    @Column(name = "leadid")
    @ForceString
    private String leadId;
    /**
     * Nullable, unlike leadId; ForceString applies here and to contactNumber too, so an all-digit
     * user id or phone number is handled as text, not a number.
     */
    @Column(name = "userid")
    @ForceString
    private String userId;
    @Basic(optional = false)
    @Column(name = "company")
    private int company;
    @Column(name = "companytype")
    private String companyType;
    @Basic(optional = false)
    @Column(name = "created")
    private int created;
    /**
     * sessionCount, status and goalCount are non-optional ints, written as 0 when a new lead never
     * sets them.
     */
    @Basic(optional = false)
    @Column(name = "sessioncount")
    private int sessionCount;
    @Basic(optional = false)
    @Column(name = "status")
    private int status;
    /**
     * goalValue is a non-optional float and score a nullable Integer: a lead with no score returns
     * null from getScore, while an unset goalValue is 0.0.
     */
    @Basic(optional = false)
    @Column(name = "goalvalue")
    private float goalValue;
    @Basic(optional = false)
    @Column(name = "goalcount")
    private int goalCount;
    @Column(name = "score")
    private Integer score;
    /**
     * Primitive int, so a lead with no assignee set carries 0 here rather than null.
     */
    @Basic(optional = false)
    @Column(name = "leadassignee")
    private int leadAssignee;
    @Column(name = "contactemail")
    private String contactEmail;
    @Column(name = "contactname")
    private String contactName;
    @Column(name = "contactnumber")
    @ForceString
    private String contactNumber;
    @Basic(optional = false)
    @Column(name = "lastsessiontime")
    private int lastSessionTime;
    /**
     * Not a column. True when the lead was read from the database, false when LeadDAO created it.
     */
    @Transient
    private boolean leadExists;

    /**
     * JPA builds loaded leads through this constructor too, so leadExists starts false on every
     * instance, found or created, until LeadDAO sets it.
     */
    public Lead() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLeadId() {
        return leadId;
    }

    public void setLeadId(String leadId) {
        this.leadId = leadId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public int getCreated() {
        return created;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getGoalValue() {
        return goalValue;
    }

    public void setGoalValue(float goalValue) {
        this.goalValue = goalValue;
    }

    public int getGoalCount() {
        return goalCount;
    }

    public void setGoalCount(int goalCount) {
        this.goalCount = goalCount;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public int getLeadAssignee() {
        return leadAssignee;
    }

    public void setLeadAssignee(int leadAssignee) {
        this.leadAssignee = leadAssignee;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public int getLastSessionTime() {
        return lastSessionTime;
    }

    public void setLastSessionTime(int lastSessionTime) {
        this.lastSessionTime = lastSessionTime;
    }

    public boolean isLeadExists() {
        return leadExists;
    }

    /**
     * Changing it writes nothing to da_lead, as the field is Transient, and equals and hashCode
     * ignore it.
     */
    public void setLeadExists(boolean leadExists) {
        this.leadExists = leadExists;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null id adds 0, so every unsaved lead hashes alike.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Lead)) {
            return false;
        }
        Lead other = (Lead) object;
        // With both ids null the test falls through to true, so two new leads for different
        // browser ids are equal until persisted.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.filtering.entities.Lead[ id=" + id + " ]";
    }

}

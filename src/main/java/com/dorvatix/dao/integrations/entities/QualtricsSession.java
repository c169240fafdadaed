/*
 * Maps one row of the qualtrics_session table as a JPA entity, keyed by a session id and carrying
 * a survey status as a Short. Only the session id decides equals and hashCode, so two instances
 * with the same id match even when their statuses differ.
 */
package com.dorvatix.dao.integrations.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Qualtrics Session integration POJO
 */
@Entity
@PropertyTable
@Table(name = "qualtrics_session")
public class QualtricsSession implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "sessionid")
    private Long sessionid;
    @Basic(optional = false)
    @Column(name = "surveyStatus")
    private Short surveyStatus;

    public QualtricsSession() {
    }

    /**
     * Leaves surveyStatus null even though its column is declared non-optional.
     */
    public QualtricsSession(Long sessionid) {
        this.sessionid = sessionid;
    }

    public QualtricsSession(Long sessionid, Short surveyStatus) {
        this.sessionid = sessionid;
        this.surveyStatus = surveyStatus;
    }

    public Long getSessionid() {
        return sessionid;
    }

    public void setSessionid(Long sessionid) {
        this.sessionid = sessionid;
    }

    public Short getSurveyStatus() {
        return surveyStatus;
    }

    public void setSurveyStatus(Short surveyStatus) {
        this.surveyStatus = surveyStatus;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null id hashes to 0, so every instance without an id falls in the same bucket;
        // otherwise this is Long.hashCode, so id 42 gives 42.
        hash += (sessionid != null ? sessionid.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof QualtricsSession)) {
            return false;
        }
        QualtricsSession other = (QualtricsSession) object;
        // Two instances that both have a null id pass this test and count as equal; a null id
        // never equals a set one, and the status is not compared.
        if ((this.sessionid == null && other.sessionid != null) || (this.sessionid != null && !this.sessionid.equals(other.sessionid))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.integrations.QualtricsSession[ sessionid=" + sessionid + " ]";
    }
}

/*
 * Maps one row of the quaraloo_session table as a JPA entity whose only column is the session id.
 * With no other state, that id is the whole identity: equals, hashCode and toString each read only
 * this field.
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
 * Quaraloo Session integration POJO
 */
@Entity
@PropertyTable
@Table(name = "quaraloo_session")
public class QuaralooSession implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "sessionid")
    private Long sessionid;

    public QuaralooSession() {
    }

    public QuaralooSession(Long sessionid) {
        this.sessionid = sessionid;
    }

    public Long getSessionid() {
        return sessionid;
    }

    public void setSessionid(Long sessionid) {
        this.sessionid = sessionid;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null id gives 0; a set id uses Long.hashCode, which folds the high 32 bits into the
        // low ones, so id 5 gives 5.
        hash += (sessionid != null ? sessionid.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof QuaralooSession)) {
            return false;
        }
        QuaralooSession other = (QuaralooSession) object;
        // A null id on both sides counts as equal; a null id against a set one, or two different
        // ids, does not.
        if ((this.sessionid == null && other.sessionid != null) || (this.sessionid != null && !this.sessionid.equals(other.sessionid))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.integrations.QuaralooSession[ sessionid=" + sessionid + " ]";
    }
}

/*
 * Maps one row of table da_session_link as a JPA entity. Its identity is the embedded
 * SessionLinkPK, and it carries a required string column, value. Equality and hashing read only
 * the key, so two links with the same key but different values compare equal and hash alike.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@PropertyTable
@Table(name = "da_session_link")
@SuppressWarnings("serial")
public class SessionLink implements Serializable {

    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected SessionLinkPK sessionLinkPK;
    @Basic(optional = false)
    @Column(name = "value")
    private String value;

    public SessionLink() {
    }

    public SessionLink(SessionLinkPK sessionLinkPK) {
        this.sessionLinkPK = sessionLinkPK;
    }

    public SessionLink(SessionLinkPK sessionLinkPK, String value) {
        this.sessionLinkPK = sessionLinkPK;
        this.value = value;
    }

    /**
     * Leaves value null, although the value column is declared non-optional, so it must be set
     * before the entity is persisted.
     */
    public SessionLink(long id, String type) {
        this.sessionLinkPK = new SessionLinkPK(id, type);
    }

    /**
     * @return the sessionLinkPK
     */
    public SessionLinkPK getSessionLinkPK() {
        return sessionLinkPK;
    }

    /**
     * @param sessionLinkPK the sessionLinkPK to set
     */
    public void setSessionLinkPK(SessionLinkPK sessionLinkPK) {
        this.sessionLinkPK = sessionLinkPK;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null key hashes to 0, which matches equals treating two null keys as equal.
        hash += (sessionLinkPK != null ? sessionLinkPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof SessionLink)) {
            return false;
        }
        SessionLink other = (SessionLink) object;
        // Equal when both keys are null or when this key equals the other's; value is never
        // compared.
        if ((this.sessionLinkPK == null && other.sessionLinkPK != null) || (this.sessionLinkPK != null && !this.sessionLinkPK.equals(other.sessionLinkPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.decibel.decibellinsight.dao.filtering.entities.SessionLink[ sessionLinkPK=" + sessionLinkPK + " ]";
    }
}

/*
 * Maps table da_session_segment as a JPA entity that holds nothing but its embedded
 * SessionSegmentPK, so each row only records one pairing of id and segmentid. Equality and hashing
 * rest on that key alone.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@PropertyTable
@Table(name = "da_session_segment")
@SuppressWarnings("serial")
public class SessionSegment implements Serializable {

    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected SessionSegmentPK sessionSegmentPK;

    public SessionSegment() {
    }

    public SessionSegment(SessionSegmentPK sessionSegmentPK) {
        this.sessionSegmentPK = sessionSegmentPK;
    }

    /**
     * Builds the key from the id and the segment id, in that order.
     */
    public SessionSegment(long id, long segmentid) {
        this.sessionSegmentPK = new SessionSegmentPK(id, segmentid);
    }

    public SessionSegmentPK getSessionSegmentPK() {
        return sessionSegmentPK;
    }

    public void setSessionSegmentPK(SessionSegmentPK sessionSegmentPK) {
        this.sessionSegmentPK = sessionSegmentPK;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null key hashes to 0, consistent with equals treating two null keys as equal.
        hash += (sessionSegmentPK != null ? sessionSegmentPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof SessionSegment)) {
            return false;
        }
        SessionSegment other = (SessionSegment) object;
        // False when only this key is null, or when this key differs from the other's; two null
        // keys compare equal.
        if ((this.sessionSegmentPK == null && other.sessionSegmentPK != null) || (this.sessionSegmentPK != null && !this.sessionSegmentPK.equals(other.sessionSegmentPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.decibel.decibellinsight.dao.filtering.entities.SessionSegment[ sessionSegmentPK=" + sessionSegmentPK + " ]";
    }
}

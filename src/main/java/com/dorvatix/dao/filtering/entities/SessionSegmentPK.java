/*
 * Embeddable composite key of two required long columns, id and segmentid, used by SessionSegment.
 * The id column also carries a RetentionJoinColumn annotation naming column id of table
 * da_session.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
@SuppressWarnings("serial")
public class SessionSegmentPK implements Serializable {

    @Basic(optional = false)
    @Column(name = "id")
    @RetentionJoinColumn(column = "id", table="da_session")
    private long id;
    @Basic(optional = false)
    @Column(name = "segmentid")
    private long segmentid;

    public SessionSegmentPK() {
    }

    public SessionSegmentPK(long id, long segmentid) {
        this.id = id;
        this.segmentid = segmentid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSegmentid() {
        return segmentid;
    }

    public void setSegmentid(long segmentid) {
        this.segmentid = segmentid;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Each long is narrowed to its low 32 bits before adding; for example, id 4294967297 (2^32
        // + 1) contributes 1. Equal keys still hash alike, because equals compares the full
        // values.
        hash += (int) id;
        hash += (int) segmentid;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof SessionSegmentPK)) {
            return false;
        }
        SessionSegmentPK other = (SessionSegmentPK) object;
        // Compares the full 64-bit values, not the narrowed ones that hashCode adds.
        if (this.id != other.id) {
            return false;
        }
        if (this.segmentid != other.segmentid) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.decibel.decibellinsight.dao.filtering.entities.SessionSegmentPK[ id=" + id + ", segmentid=" + segmentid + " ]";
    }
}

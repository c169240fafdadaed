package com.dorvatix.dao.integrations.entities;

import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Primary Key For MonetatesegmentPageview Pojo
 */
@Embeddable
public class MonetatesegmentPageviewPK implements Serializable {
    /**
     * Primitive, so a key made by the no-argument constructor reads 0 here until it is set.
     */
    @Basic(optional = false)
    @Column(name = "pageviewid")
    @RetentionJoinColumn(table = "da_page_view", column = "id")
    private long pageviewid;
    @Basic(optional = false)
    @Column(name = "segmentid")
    private long segmentid;

    /**
     * JPA creates the key through this no-argument constructor and then fills the fields.
     */
    public MonetatesegmentPageviewPK() {
    }

    public MonetatesegmentPageviewPK(long pageviewid, long segmentid) {
        this.pageviewid = pageviewid;
        this.segmentid = segmentid;
    }

    public long getPageviewid() {
        return pageviewid;
    }

    public void setPageviewid(long pageviewid) {
        this.pageviewid = pageviewid;
    }

    public long getSegmentid() {
        return segmentid;
    }

    public void setSegmentid(long segmentid) {
        this.segmentid = segmentid;
    }

    /**
     * Get a hashcode of this key
     * @return hashcode built from the pageview and segment ids
     */
    @Override
    public int hashCode() {
        // Each long is cut to its low 32 bits and the two are added with int wraparound. So
        // pageviewid 5 with segmentid 7, and the reverse, both hash to 12 without being equal.
        int hash = 0;
        hash += (int) pageviewid;
        hash += (int) segmentid;
        return hash;
    }

    /**
     * Check equivalence of an key with another
     * @param object Key to check equivalence against
     * @return True if keys are equivalent, False if not
     */
    @Override
    public boolean equals(Object object) {
        // Also rejects null, since instanceof is false for null.
        if (!(object instanceof MonetatesegmentPageviewPK)) {
            return false;
        }
        MonetatesegmentPageviewPK other = (MonetatesegmentPageviewPK) object;
        if (this.pageviewid != other.pageviewid) {
            return false;
        }
        if (this.segmentid != other.segmentid) {
            return false;
        }
        return true;
    }

    /**
     * Return a String representation for debugging purposes
     * @return A String representation of the Monetate segment page view segment key
     */
    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.entities.MonetatesegmentPageviewPK[ pageviewid=" + pageviewid + ", segmentid=" + segmentid + " ]";
    }
}

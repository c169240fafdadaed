package com.dorvatix.dao.integrations.entities;

import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Optimost Pageview PK embeddable id for POJO
 */
@Embeddable
public class OptimostPageviewPK implements Serializable {
    /**
     * Primitive, so a freshly constructed key holds 0 here.
     */
    @Basic(optional = false)
    @Column(name = "pageviewid")
    @RetentionJoinColumn(table = "da_page_view", column = "id")
    private long pageviewid;
    @Basic(optional = false)
    @Column(name = "variationid")
    private long variationid;

    /**
     * Required so JPA can instantiate the key reflectively before populating it.
     */
    public OptimostPageviewPK() {
    }

    public OptimostPageviewPK(long pageviewid, long variationid) {
        this.pageviewid = pageviewid;
        this.variationid = variationid;
    }

    public long getPageviewid() {
        return pageviewid;
    }

    public void setPageviewid(long pageviewid) {
        this.pageviewid = pageviewid;
    }

    public long getVariationid() {
        return variationid;
    }

    public void setVariationid(long variationid) {
        this.variationid = variationid;
    }

    /**
     * Get a hashcode of this Optimost pageview PK
     * @return hashcode of this Optimost pageview PK
     */
    @Override
    public int hashCode() {
        int hash = 0;
        // Low 32 bits of each id are summed with int wraparound. Pageviewid 3 with variationid 4
        // and pageviewid 4 with variationid 3 both give 7.
        hash += (int) pageviewid;
        hash += (int) variationid;
        return hash;
    }

    /**
     * Check equality with another Optimost pageview PK
     * @param object Optimost pageview PK to check equality against
     * @return True if pageviews are the same, False if not true
     */
    @Override
    public boolean equals(Object object) {
        // Null is rejected here as well, because instanceof is false for null.
        if (!(object instanceof OptimostPageviewPK)) {
            return false;
        }
        OptimostPageviewPK other = (OptimostPageviewPK) object;
        if (this.pageviewid != other.pageviewid) {
            return false;
        }
        if (this.variationid != other.variationid) {
            return false;
        }
        return true;
    }

    /**
     * Return a String representation for debugging purposes
     * @return  A String representation of this Optimost pageview PK
     */
    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.entities.OptimostPageviewPK[ pageviewid=" + pageviewid + ", variationid=" + variationid + " ]";
    }
}

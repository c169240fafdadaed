package com.dorvatix.dao.integrations.entities;

import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Embedded Key for OptimizelyPageview POJO
 */
@Embeddable
public class OptimizelyPageviewPK implements Serializable {
    /**
     * Primitive, so an unset id reads as 0 rather than null.
     */
    @Basic(optional = false)
    @Column(name = "pageviewid")
    @RetentionJoinColumn(table="da_page_view", column = "id")
    private long pageviewid;
    @Basic(optional = false)
    @Column(name = "variationid")
    private long variationid;

    /**
     * JPA needs this no-argument constructor to build the key before setting its fields.
     */
    public OptimizelyPageviewPK() {
    }

    public OptimizelyPageviewPK(long pageviewid, long variationid) {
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
     * Get hashcode of this Optimizely page view PK
     * @return hashcode of this Optimizely pageview PK
     */
    @Override
    public int hashCode() {
        // Each long is cut to its low 32 bits before an int sum that can wrap. Pageviewid
        // 4294967297 casts to 1, so (4294967297, 2) and (1, 2) both hash to 3.
        int hash = 0;
        hash += (int) pageviewid;
        hash += (int) variationid;
        return hash;
    }

    /**
     * Check if this Optimizely pageview PK is the same as another
     * @param object Optimizely pageview PK to check against
     * @return True if pageview and variation ids are equivalent, False if not
     */
    @Override
    public boolean equals(Object object) {
        // A null argument fails instanceof and returns false.
        if (!(object instanceof OptimizelyPageviewPK)) {
            return false;
        }
        OptimizelyPageviewPK other = (OptimizelyPageviewPK) object;
        if (this.pageviewid != other.pageviewid) {
            return false;
        }
        if (this.variationid != other.variationid) {
            return false;
        }
        return true;
    }

    /**
     * Create a String representation of this Optimizely pageview PK
     * @return String representation of Optimizely pageview PK
     */
    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.entities.OptimizelyPageviewPK[ pageviewid=" + pageviewid + ", variationid=" + variationid + " ]";
    }
}

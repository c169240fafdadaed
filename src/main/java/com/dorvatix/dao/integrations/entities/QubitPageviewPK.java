package com.dorvatix.dao.integrations.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Qubit Pageview PK Embeddable ID for POJO
 */
@Embeddable
public class QubitPageviewPK implements Serializable {
    /**
     * Primitive, so a key made with the no-argument constructor holds 0 here.
     */
    @Basic(optional = false)
    @Column(name = "pageviewid")
    private long pageviewid;
    @Basic(optional = false)
    @Column(name = "variationid")
    private long variationid;

    /**
     * JPA needs a no-argument constructor to create the embedded key.
     */
    public QubitPageviewPK() {
    }

    public QubitPageviewPK(long pageviewid, long variationid) {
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
     * Get a hashcode for the Qubit PK object
     * @return hashcode of the qubit PK object
     */
    @Override
    public int hashCode() {
        int hash = 0;
        // Each long is truncated to its low 32 bits and added with wraparound. Pageviewid 10 with
        // variationid 2 and pageviewid 2 with variationid 10 both hash to 12.
        hash += (int) pageviewid;
        hash += (int) variationid;
        return hash;
    }

    /**
     * Check equality of another Qubit pageview PK.
     * @param object Qubit pageview PK object to check against
     * @return True if pageviews are the same, False if not
     */
    @Override
    public boolean equals(Object object) {
        // Returns false for null too, since instanceof fails on null.
        if (!(object instanceof QubitPageviewPK)) {
            return false;
        }
        QubitPageviewPK other = (QubitPageviewPK) object;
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
     * @return A String representation of Qubit Pageview ID
     */
    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.entities.QubitPageviewPK[ pageviewid=" + pageviewid + ", variationid=" + variationid + " ]";
    }
}

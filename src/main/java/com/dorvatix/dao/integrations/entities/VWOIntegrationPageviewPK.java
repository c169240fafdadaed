package com.dorvatix.dao.integrations.entities;

import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Primary Key For VWOIntegrationPageview Pojo
 */
@Embeddable
public class VWOIntegrationPageviewPK implements Serializable {
    /**
     * Primitive, so an unset id shows as 0 rather than null.
     */
    @Basic(optional = false)
    @Column(name = "pageviewid")
    @RetentionJoinColumn(table = "da_page_view", column = "id")
    private long pageviewid;
    @Basic(optional = false)
    @Column(name = "variationid")
    private long variationid;

    /**
     * JPA builds the key through this no-argument constructor before assigning its fields.
     */
    public VWOIntegrationPageviewPK() {
    }

    public VWOIntegrationPageviewPK(long pageviewid, long variationid) {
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
     * Return a hash value associated with this key
     * @return A hash value associated with this key
     */
    @Override
    public int hashCode() {
        int hash = 0;
        // Each id is cut to its low 32 bits and summed with int wraparound. Pageviewid 4294967296
        // casts to 0, so (4294967296, 5) and (0, 5) both hash to 5.
        hash += (int) pageviewid;
        hash += (int) variationid;
        return hash;
    }

    /**
     * Compares two VWO pageview ID's and checks equality
     * @param object VWO pageview ID to check against
     * @return true if two pageview ID's are the same, false if not
     */
    @Override
    public boolean equals(Object object) {
        // Null also fails instanceof and yields false.
        if (!(object instanceof VWOIntegrationPageviewPK)) {
            return false;
        }
        VWOIntegrationPageviewPK other = (VWOIntegrationPageviewPK) object;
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
     * @return A String representation of a VWO pageview ID
     */
    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.entities.VWOIntegrationPageviewPK[ pageviewid=" + pageviewid + ", variationid=" + variationid + " ]";
    }
}

package com.dorvatix.dao.integrations.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Optimizely Pageview Integration POJO
 */
@Entity
@PropertyTable
@Table(name = "optimizely_pageview")
public class OptimizelyPageview implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Primitive, so it stays 0 when the entity is built through the no-argument or key-only
     * constructor.
     */
    @Basic(optional = false)
    @Column(name = "sessionid")
    private long sessionid;
    /**
     * The pageview and variation ids form the identity; sessionid is a plain column outside the
     * key.
     */
    @EmbeddedId
    protected OptimizelyPageviewPK optimizelyPageviewPK;

    public OptimizelyPageview() {
    }

    public OptimizelyPageview(OptimizelyPageviewPK optimizelyPageviewPK) {
        this.optimizelyPageviewPK = optimizelyPageviewPK;
    }

    /**
     * The first two values go into the key; sessionid is stored beside it.
     */
    public OptimizelyPageview(long pageviewid, long variationid, long sessionid) {
        this.optimizelyPageviewPK = new OptimizelyPageviewPK(pageviewid, variationid);
        this.sessionid = sessionid;
    }

    public OptimizelyPageviewPK getOptimizelyPageviewPK() {
        return optimizelyPageviewPK;
    }

    public void setOptimizelyPageviewPK(OptimizelyPageviewPK optimizelyPageviewPK) {
        this.optimizelyPageviewPK = optimizelyPageviewPK;
    }

    public long getSessionid() {
        return sessionid;
    }

    public void setSessionid(long sessionid) {
        this.sessionid = sessionid;
    }

    /**
     * Get a hashcode of this Optimizely pageview's key
     * @return A hashcode of the Optimizely pageview key
     */
    @Override
    public int hashCode() {
        int hash = 0;
        // Delegates to the key so that entities equal under equals share a hash; a null key hashes
        // to 0.
        hash += (optimizelyPageviewPK != null ? optimizelyPageviewPK.hashCode() : 0);
        return hash;
    }

    /**
     * Compares the keys of two Optimizely pageviews and checks for equality
     * @param object Optimizely pageview to check equality against
     * @return True if two Optimizely pageviews keys are the same; False otherwise
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof OptimizelyPageview)) {
            return false;
        }
        OptimizelyPageview other = (OptimizelyPageview) object;
        // Only the key is compared, so two rows that differ only in sessionid are equal. Two
        // instances whose keys are both null are equal as well.
        if ((this.optimizelyPageviewPK == null && other.optimizelyPageviewPK != null) || (this.optimizelyPageviewPK != null && !this.optimizelyPageviewPK.equals(other.optimizelyPageviewPK))) {
            return false;
        }
        return true;
    }

    /**
     * Return a String representation for debugging purposes
     * @return A String representation of the Optimizely pageview
     */
    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.entities.OptimizelyPageview[ optimizelyPageviewPK=" + optimizelyPageviewPK + " ]";
    }
}

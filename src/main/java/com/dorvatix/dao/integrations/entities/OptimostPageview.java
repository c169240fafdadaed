package com.dorvatix.dao.integrations.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Optimost Pageview integration POJO
 */
@Entity
@PropertyTable
@Table(name = "optimost_pageview")
public class OptimostPageview implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Primitive, so it stays 0 unless the three-argument constructor or the setter supplies it.
     */
    @Basic(optional = false)
    @Column(name = "sessionid")
    private long sessionid;
    /**
     * Identity is the pageview and variation pair only; sessionid is not part of it.
     */
    @EmbeddedId
    protected OptimostPageviewPK optimostPageviewPK;

    public OptimostPageview() {
    }

    public OptimostPageview(OptimostPageviewPK optimostPageviewPK) {
        this.optimostPageviewPK = optimostPageviewPK;
    }

    /**
     * The first two values become the key; sessionid stays outside it.
     */
    public OptimostPageview(long pageviewid, long variationid, long sessionid) {
        this.optimostPageviewPK = new OptimostPageviewPK(pageviewid, variationid);
        this.sessionid = sessionid;
    }

    public OptimostPageviewPK getOptimostPageviewPK() {
        return optimostPageviewPK;
    }

    public void setOptimostPageviewPK(OptimostPageviewPK optimostPageviewPK) {
        this.optimostPageviewPK = optimostPageviewPK;
    }

    public long getSessionid() {
        return sessionid;
    }

    public void setSessionid(long sessionid) {
        this.sessionid = sessionid;
    }

    /**
     * Get a hashcode of the pageview key
     * @return hashcode of the pageview key
     */
    @Override
    public int hashCode() {
        int hash = 0;
        // Uses only the key's hash, matching equals; a null key gives 0.
        hash += (optimostPageviewPK != null ? optimostPageviewPK.hashCode() : 0);
        return hash;
    }

    /**
     * Check if this optimost pageview is equivalent to the one passed in using the pageview key
     * @param object pageview to check equality against
     * @return True if pageviews are the same, False if not
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof OptimostPageview)) {
            return false;
        }
        OptimostPageview other = (OptimostPageview) object;
        // Compares keys alone, so rows differing only in sessionid are equal. Two instances with
        // null keys also compare equal.
        if ((this.optimostPageviewPK == null && other.optimostPageviewPK != null) || (this.optimostPageviewPK != null && !this.optimostPageviewPK.equals(other.optimostPageviewPK))) {
            return false;
        }
        return true;
    }

    /**
     * Create a String representation of this Optimost pageview
     * @return String representation of this Optimost pageview
     */
    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.entities.OptimostPageview[ optimostPageviewPK=" + optimostPageviewPK + " ]";
    }
}

package com.dorvatix.dao.integrations.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Qubit pageview integration POJO
 */
@Entity
@PropertyTable
@Table(name = "qubit_pageview")
public class QubitPageview implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Primitive, so it reads 0 until set by the three-argument constructor or the setter.
     */
    @Basic(optional = false)
    @Column(name = "sessionid")
    private long sessionid;
    /**
     * The pageview and variation pair is the identity; sessionid is an ordinary column outside it.
     */
    @EmbeddedId
    protected QubitPageviewPK qubitPageviewPK;

    public QubitPageview() {
    }

    public QubitPageview(QubitPageviewPK qubitPageviewPK) {
        this.qubitPageviewPK = qubitPageviewPK;
    }

    /**
     * The first two values build the key; sessionid is held beside the key.
     */
    public QubitPageview(long pageviewid, long variationid, long sessionid) {
        this.qubitPageviewPK = new QubitPageviewPK(pageviewid, variationid);
        this.sessionid = sessionid;
    }

    public QubitPageviewPK getQubitPageviewPK() {
        return qubitPageviewPK;
    }

    public void setQubitPageviewPK(QubitPageviewPK qubitPageviewPK) {
        this.qubitPageviewPK = qubitPageviewPK;
    }

    public long getSessionid() {
        return sessionid;
    }

    public void setSessionid(long sessionid) {
        this.sessionid = sessionid;
    }

    /**
     * Get a hashcode of the Qubit pageview key
     * @return hashcode of the Qubit pageview key
     */
    @Override
    public int hashCode() {
        int hash = 0;
        // Hash comes from the key alone so it agrees with equals; a null key hashes to 0.
        hash += (qubitPageviewPK != null ? qubitPageviewPK.hashCode() : 0);
        return hash;
    }

    /**
     * Check if two Qubit pageviews are the same
     * @param object pageview to check against
     * @return True if two pageviews are the same, False if not
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof QubitPageview)) {
            return false;
        }
        QubitPageview other = (QubitPageview) object;
        // Only keys are compared, so rows differing just in sessionid are equal. Instances whose
        // keys are both null count as equal.
        if ((this.qubitPageviewPK == null && other.qubitPageviewPK != null) || (this.qubitPageviewPK != null && !this.qubitPageviewPK.equals(other.qubitPageviewPK))) {
            return false;
        }
        return true;
    }

    /**
     * Return a String representation for debugging purposes
     * @return The String representation of this Qubit pageview
     */
    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.entities.QubitPageview[ qubitPageviewPK=" + qubitPageviewPK + " ]";
    }
}

/*
 * Maps one row of the maxymiser_pageview table as a JPA entity. The row has a required session id
 * and an embedded composite key of page-view id and experience id. The key object alone decides
 * equality and the hash, so two rows that differ only in session id compare equal. The
 * three-argument constructor creates the key. The no-argument constructor leaves it null for the
 * persistence provider.
 */
package com.dorvatix.dao.integrations.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@PropertyTable
@Table(name = "maxymiser_pageview")
public class MaxymiserPageview implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Required session column outside the key. It is 0 until assigned.
     */
    @Basic(optional = false)
    @Column(name = "sessionid")
    private long sessionid;

    /**
     * Composite identifier of page-view id and experience id. It may be null before a setter or
     * constructor fills it.
     */
    @EmbeddedId
    protected MaxymiserPageviewPK maxymiserPageviewPK;

    public MaxymiserPageview() {
    }

    public MaxymiserPageview(MaxymiserPageviewPK maxymiserPageviewPK) {
        this.maxymiserPageviewPK = maxymiserPageviewPK;
    }

    public MaxymiserPageview(long pageviewid, long experienceid, long sessionid) {
        this.maxymiserPageviewPK = new MaxymiserPageviewPK(pageviewid, experienceid);
        this.sessionid = sessionid;
    }

    public MaxymiserPageviewPK getMaxymiserPageviewPK() {
        return maxymiserPageviewPK;
    }

    public void setMaxymiserPageviewPK(MaxymiserPageviewPK maxymiserPageviewPK) {
        this.maxymiserPageviewPK = maxymiserPageviewPK;
    }

    public long getSessionid() {
        return sessionid;
    }

    public void setSessionid(long sessionid) {
        this.sessionid = sessionid;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash equals the key's hash, or 0 when the key is null. This keeps it consistent with
        // equals, which compares only the key.
        hash += (maxymiserPageviewPK != null ? maxymiserPageviewPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof MaxymiserPageview)) {
            return false;
        }
        MaxymiserPageview other = (MaxymiserPageview) object;
        // Returns false when exactly one key is null or when the two keys differ. Two null keys
        // fall through and count as equal.
        if ((this.maxymiserPageviewPK == null && other.maxymiserPageviewPK != null) || (this.maxymiserPageviewPK != null && !this.maxymiserPageviewPK.equals(other.maxymiserPageviewPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.entities.MaxymiserPageview[ maxymiserPageviewPK=" + maxymiserPageviewPK + " ]";
    }
    
}

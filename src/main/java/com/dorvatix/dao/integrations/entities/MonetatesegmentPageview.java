/*
 * Maps one row of the monetatesegment_pageview table as a JPA entity. The row has a required
 * session id and an embedded composite key. The three-argument constructor builds that key from a
 * page-view id and a segment id. The key alone determines the hash and equality, so the session id
 * is ignored when comparing instances. The no-argument constructor leaves the key null until a
 * setter supplies it.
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
@Table(name = "monetatesegment_pageview")
public class MonetatesegmentPageview implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Required column stored outside the key. It reads 0 until a constructor or setter sets it.
     */
    @Basic(optional = false)
    @Column(name = "sessionid")
    private long sessionid;

    /**
     * Embedded identifier. The hash and equality depend on it alone, and it may be null after the
     * no-argument constructor.
     */
    @EmbeddedId
    protected MonetatesegmentPageviewPK monetatesegmentPageviewPK;

    public MonetatesegmentPageview() {
    }

    public MonetatesegmentPageview(MonetatesegmentPageviewPK monetatesegmentPageviewPK) {
        this.monetatesegmentPageviewPK = monetatesegmentPageviewPK;
    }

    public MonetatesegmentPageview(long pageviewid, long segmentid, long sessionid) {
        // Passes the page-view id first and the segment id second, in the order the key's
        // two-argument constructor takes them.
        this.monetatesegmentPageviewPK = new MonetatesegmentPageviewPK(pageviewid, segmentid);
        this.sessionid = sessionid;
    }

    public MonetatesegmentPageviewPK getMonetatesegmentPageviewPK() {
        return monetatesegmentPageviewPK;
    }

    public void setMonetatesegmentPageviewPK(MonetatesegmentPageviewPK monetatesegmentPageviewPK) {
        this.monetatesegmentPageviewPK = monetatesegmentPageviewPK;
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
        // Returns 0 for a null key, so every keyless entity shares one hash. Otherwise it returns
        // the key's own hash.
        hash += (monetatesegmentPageviewPK != null ? monetatesegmentPageviewPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof MonetatesegmentPageview)) {
            return false;
        }
        MonetatesegmentPageview other = (MonetatesegmentPageview) object;
        // Two null keys count as equal. A null key against a non-null one counts as unequal in
        // either direction. Otherwise the key's equals decides.
        if ((this.monetatesegmentPageviewPK == null && other.monetatesegmentPageviewPK != null) || (this.monetatesegmentPageviewPK != null && !this.monetatesegmentPageviewPK.equals(other.monetatesegmentPageviewPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.entities.MonetatesegmentPageview[ monetatesegmentPageviewPK=" + monetatesegmentPageviewPK + " ]";
    }
    
}

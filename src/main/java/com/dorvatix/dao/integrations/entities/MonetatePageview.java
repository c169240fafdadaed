/*
 * Maps one row of the monetate_pageview table as a JPA entity. The row has a required session id
 * and an embedded composite key of page-view id and variation id. The hash and equality depend on
 * the embedded key only, so the session id plays no part in identity. The three-argument
 * constructor builds the key. The single-argument constructor takes an existing key and leaves the
 * session id at 0.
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
@Table(name = "monetate_pageview")
public class MonetatePageview implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Non-key required column. It defaults to 0 until set.
     */
    @Basic(optional = false)
    @Column(name = "sessionid")
    private long sessionid;

    /**
     * Embedded composite key. It is null after the no-argument constructor, and the hash and
     * equality tolerate that.
     */
    @EmbeddedId
    protected MonetatePageviewPK monetatePageviewPK;

    public MonetatePageview() {
    }

    public MonetatePageview(MonetatePageviewPK monetatePageviewPK) {
        this.monetatePageviewPK = monetatePageviewPK;
    }

    public MonetatePageview(long pageviewid, long variationid, long sessionid) {
        this.monetatePageviewPK = new MonetatePageviewPK(pageviewid, variationid);
        this.sessionid = sessionid;
    }

    public MonetatePageviewPK getMonetatePageviewPK() {
        return monetatePageviewPK;
    }

    public void setMonetatePageviewPK(MonetatePageviewPK monetatePageviewPK) {
        this.monetatePageviewPK = monetatePageviewPK;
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
        // Uses the key's hash directly, or 0 for a null key. For example, page view 5 with
        // variation 7 hashes to 12.
        hash += (monetatePageviewPK != null ? monetatePageviewPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof MonetatePageview)) {
            return false;
        }
        MonetatePageview other = (MonetatePageview) object;
        // Unequal if only one side has a null key or the keys differ. Equal if both keys are null
        // or the keys match field by field.
        if ((this.monetatePageviewPK == null && other.monetatePageviewPK != null) || (this.monetatePageviewPK != null && !this.monetatePageviewPK.equals(other.monetatePageviewPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.entities.MonetatePageview[ monetatePageviewPK=" + monetatePageviewPK + " ]";
    }
    
}

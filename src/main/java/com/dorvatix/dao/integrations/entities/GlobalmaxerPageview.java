/*
 * Maps one row of the globalmaxer_pageview table as a JPA entity. The row has a required session
 * id and an embedded composite key of page-view id and variation id. Equality and hashing use the
 * embedded key only, so the session id is ignored when comparing instances. The three-argument
 * constructor creates the key from its two ids. The other constructors leave either the key or the
 * session id unset.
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
@Table(name = "globalmaxer_pageview")
public class GlobalmaxerPageview implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Required, non-key column. It holds 0 unless set through the constructor or setter.
     */
    @Basic(optional = false)
    @Column(name = "sessionid")
    private long sessionid;

    /**
     * Embedded identifier built from two ids. It is null after the no-argument constructor, and
     * the hash and equality methods accept that.
     */
    @EmbeddedId
    protected GlobalmaxerPageviewPK globalmaxerPageviewPK;

    public GlobalmaxerPageview() {
    }

    public GlobalmaxerPageview(GlobalmaxerPageviewPK globalmaxerPageviewPK) {
        this.globalmaxerPageviewPK = globalmaxerPageviewPK;
    }

    public GlobalmaxerPageview(long pageviewid, long variationid, long sessionid) {
        this.globalmaxerPageviewPK = new GlobalmaxerPageviewPK(pageviewid, variationid);
        this.sessionid = sessionid;
    }

    public GlobalmaxerPageviewPK getGlobalmaxerPageviewPK() {
        return globalmaxerPageviewPK;
    }

    public void setGlobalmaxerPageviewPK(GlobalmaxerPageviewPK globalmaxerPageviewPK) {
        this.globalmaxerPageviewPK = globalmaxerPageviewPK;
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
        // A null key yields 0, so every entity without a key shares one hash. Any key gives the
        // key's own hash.
        hash += (globalmaxerPageviewPK != null ? globalmaxerPageviewPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof GlobalmaxerPageview)) {
            return false;
        }
        GlobalmaxerPageview other = (GlobalmaxerPageview) object;
        // Both keys null counts as equal. A null key on one side only counts as unequal. Otherwise
        // the key's own field comparison decides.
        if ((this.globalmaxerPageviewPK == null && other.globalmaxerPageviewPK != null) || (this.globalmaxerPageviewPK != null && !this.globalmaxerPageviewPK.equals(other.globalmaxerPageviewPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.entities.GlobalmaxerPageview[ globalmaxerPageviewPK=" + globalmaxerPageviewPK + " ]";
    }
    
}

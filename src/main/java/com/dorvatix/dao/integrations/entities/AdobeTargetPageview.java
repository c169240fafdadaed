/*
 * Maps one row of the adobetarget_pageview table as a JPA entity. The row has a composite key of
 * page-view id and variation id, held in an embedded key object, plus a required session id
 * column. Hashing and equality go through the embedded key alone, so two instances with the same
 * key but different session ids compare equal. The three-argument constructor builds the key
 * itself. The no-argument constructor, which JPA requires, leaves the key null until a setter
 * assigns it.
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
@Table(name = "adobetarget_pageview")
public class AdobeTargetPageview implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Required column. Because it is a primitive long, it reads 0 until a constructor or setter
     * assigns it.
     */
    @Basic(optional = false)
    @Column(name = "sessionid")
    private long sessionid;

    /**
     * Embedded composite key. It stays null after the no-argument constructor, and the hash and
     * equality methods handle that case.
     */
    @EmbeddedId
    protected AdobeTargetPageviewPK AdobeTargetPageviewPK;

    public AdobeTargetPageview() {
    }

    public AdobeTargetPageview(AdobeTargetPageviewPK AdobeTargetPageviewPK) {
        this.AdobeTargetPageviewPK = AdobeTargetPageviewPK;
    }

    public AdobeTargetPageview(long pageviewid, long variationid, long sessionid) {
        this.AdobeTargetPageviewPK = new AdobeTargetPageviewPK(pageviewid, variationid);
        this.sessionid = sessionid;
    }

    public AdobeTargetPageviewPK getAdobeTargetPageviewPK() {
        return AdobeTargetPageviewPK;
    }

    public void setAdobeTargetPageviewPK(AdobeTargetPageviewPK AdobeTargetPageviewPK) {
        this.AdobeTargetPageviewPK = AdobeTargetPageviewPK;
    }

    public long getSessionid() {
        return sessionid;
    }

    public void setSessionid(long sessionid) {
        this.sessionid = sessionid;
    }

    @Override
    public int hashCode() {
        // The hash is the key's hash, or 0 for a null key. This matches equals, which also looks
        // only at the key.
        int hash = 0;
        hash += (AdobeTargetPageviewPK != null ? AdobeTargetPageviewPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof AdobeTargetPageview)) {
            return false;
        }
        AdobeTargetPageview other = (AdobeTargetPageview) object;
        // Returns unequal when only this key is null, or when this key differs from the other. A
        // non-null key against a null other key also fails, because the key's equals rejects null.
        // Two entities with null keys compare equal.
        if ((this.AdobeTargetPageviewPK == null && other.AdobeTargetPageviewPK != null) || (this.AdobeTargetPageviewPK != null && !this.AdobeTargetPageviewPK.equals(other.AdobeTargetPageviewPK)))
         {
        	return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.entities.AdobeTargetPageview[ AdobeTargetPageviewPK=" + AdobeTargetPageviewPK + " ]";
    }
    
}

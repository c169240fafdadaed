/*
 * Maps one row of the genericintegration_pageview table as a JPA entity. The row has a required
 * session id and an embedded composite key of page-view id and variation id. The key alone decides
 * identity: hashCode delegates to it and equals compares only it, so the session id never affects
 * equality. Callers either build the key through the three-argument constructor or pass a ready
 * key object. The no-argument constructor leaves the key null for the persistence provider to
 * fill.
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
@Table(name = "genericintegration_pageview")
public class GenericintegrationPageview implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Non-optional column that is not part of the key. It defaults to 0 when unset.
     */
    @Basic(optional = false)
    @Column(name = "sessionid")
    private long sessionid;

    /**
     * Composite identifier. The entity's hash and equality depend only on this field, so changing
     * it after the entity is placed in a hash-based collection makes the entity hard to find
     * there.
     */
    @EmbeddedId
    protected GenericintegrationPageviewPK genericintegrationPageviewPK;

    public GenericintegrationPageview() {
    }

    public GenericintegrationPageview(GenericintegrationPageviewPK genericintegrationPageviewPK) {
        this.genericintegrationPageviewPK = genericintegrationPageviewPK;
    }

    public GenericintegrationPageview(long pageviewid, long variationid, long sessionid) {
        this.genericintegrationPageviewPK = new GenericintegrationPageviewPK(pageviewid, variationid);
        this.sessionid = sessionid;
    }

    public GenericintegrationPageviewPK getGenericintegrationPageviewPK() {
        return genericintegrationPageviewPK;
    }

    public void setGenericintegrationPageviewPK(GenericintegrationPageviewPK genericintegrationPageviewPK) {
        this.genericintegrationPageviewPK = genericintegrationPageviewPK;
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
        // A null key contributes 0. Otherwise the result equals the key's own hash, for example 12
        // for page view 5 and variation 7.
        hash += (genericintegrationPageviewPK != null ? genericintegrationPageviewPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof GenericintegrationPageview)) {
            return false;
        }
        GenericintegrationPageview other = (GenericintegrationPageview) object;
        // Entities with null keys on both sides pass this test and are equal. A null key paired
        // with a non-null one is unequal in either order, because the key's equals rejects null.
        if ((this.genericintegrationPageviewPK == null && other.genericintegrationPageviewPK != null) || (this.genericintegrationPageviewPK != null && !this.genericintegrationPageviewPK.equals(other.genericintegrationPageviewPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.entities.GenericintegrationPageview[ genericintegrationPageviewPK=" + genericintegrationPageviewPK + " ]";
    }
    
}

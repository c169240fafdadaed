package com.dorvatix.dao.integrations.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * VWO integration Pageview POJO
 */
@Entity
@PropertyTable
@Table(name = "vwointegration_pageview")
public class VWOIntegrationPageview implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Primitive, so it is 0 unless set by the three-argument constructor or the setter.
     */
    @Basic(optional = false)
    @Column(name = "sessionid")
    private long sessionid;
    /**
     * Where an expression is expected inside this class, the name VWOIntegrationPageviewPK means
     * this field, not the type. So VWOIntegrationPageviewPK.hashCode() below calls the method on
     * the field.
     */
    @EmbeddedId
    protected VWOIntegrationPageviewPK VWOIntegrationPageviewPK;

    public VWOIntegrationPageview() {
    }

    public VWOIntegrationPageview(VWOIntegrationPageviewPK VWOIntegrationPageviewPK) {
        this.VWOIntegrationPageviewPK = VWOIntegrationPageviewPK;
    }

    /**
     * The first two values make up the key; sessionid sits outside it.
     */
    public VWOIntegrationPageview(long pageviewid, long variationid, long sessionid) {
        this.VWOIntegrationPageviewPK = new VWOIntegrationPageviewPK(pageviewid, variationid);
        this.sessionid = sessionid;
    }

    public VWOIntegrationPageviewPK getVWOIntegrationPageviewPK() {
        return VWOIntegrationPageviewPK;
    }

    public void setVWOIntegrationPageviewPK(VWOIntegrationPageviewPK VWOIntegrationPageviewPK) {
        this.VWOIntegrationPageviewPK = VWOIntegrationPageviewPK;
    }

    public long getSessionid() {
        return sessionid;
    }

    public void setSessionid(long sessionid) {
        this.sessionid = sessionid;
    }

    /**
     * Returns a hashcode of this pageview's key
     * @return a hashcode of this pageview's key
     */
    @Override
    public int hashCode() {
        int hash = 0;
        // Hash follows the key only, in step with equals; a null key gives 0.
        hash += (VWOIntegrationPageviewPK != null ? VWOIntegrationPageviewPK.hashCode() : 0);
        return hash;
    }

    /**
     * Compares two pageviews and checks for equality
     * @param object Pageview object to check against
     * @return true if two pageviews are equal, false if not
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof VWOIntegrationPageview)) {
            return false;
        }
        VWOIntegrationPageview other = (VWOIntegrationPageview) object;
        // Keys alone decide equality, so rows differing only in sessionid are equal. Two instances
        // with null keys are equal as well.
        if ((this.VWOIntegrationPageviewPK == null && other.VWOIntegrationPageviewPK != null) || (this.VWOIntegrationPageviewPK != null && !this.VWOIntegrationPageviewPK.equals(other.VWOIntegrationPageviewPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.entities.VWOIntegrationPageview[ VWOIntegrationPageviewPK=" + VWOIntegrationPageviewPK + " ]";
    }
}

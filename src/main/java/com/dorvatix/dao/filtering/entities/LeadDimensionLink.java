/*
 * Maps one row of da_lead_dimension_link: a composite LeadDimensionLinkPK built from an id, a type
 * and a website id, plus a string value mapped as non-optional. equals and hashCode use only the
 * key, so two links with the same key but different values are equal and hash alike.
 */
package com.dorvatix.dao.filtering.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "da_lead_dimension_link")
public class LeadDimensionLink implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    protected LeadDimensionLinkPK leadDimensionLinkPK;

    @Basic(optional = false)
    @Column(name = "value")
    private String value;

    public LeadDimensionLink() {
    } //end LeadDimensionLink()

    /**
     * Keeps the given key reference as is and leaves value null.
     */
    public LeadDimensionLink(LeadDimensionLinkPK daLeadDimensionLinkPK) {
        this.leadDimensionLinkPK = daLeadDimensionLinkPK;
    } //end LeadDimensionLink()

    public LeadDimensionLink(LeadDimensionLinkPK daLeadDimensionLinkPK, String value) {
        this.leadDimensionLinkPK = daLeadDimensionLinkPK;
        this.value = value;
    } //end LeadDimensionLink()

    /**
     * Builds the key from its three parts; value stays null until setValue is called.
     */
    public LeadDimensionLink(long id, int type, int websiteId) {
        this.leadDimensionLinkPK = new LeadDimensionLinkPK(id, type, websiteId);
    } //end LeadDimensionLink()

    public LeadDimensionLinkPK getLeadDimensionLinkPK() {
        return leadDimensionLinkPK;
    } //end getLeadDimensionLinkPK()

    public void setLeadDimensionLinkPK(LeadDimensionLinkPK daLeadDimensionLinkPK) {
        this.leadDimensionLinkPK = daLeadDimensionLinkPK;
    } //end setLeadDimensionLinkPK()

    public String getValue() {
        return value;
    } //end getValue()

    public void setValue(String value) {
        this.value = value;
    } //end setValue()

    @Override
    public int hashCode() {
        int hash = 0;
        // A null key hashes to 0, so every link without a key shares one hash.
        hash += (leadDimensionLinkPK != null ? leadDimensionLinkPK.hashCode() : 0);
        return hash;
    } //end hashCode()

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof LeadDimensionLink)) {
            return false;
        }
        LeadDimensionLink other = (LeadDimensionLink) object;
        // Returns false when exactly one key is null or when the keys differ by their own equals;
        // two null keys count as equal.
        if ((this.leadDimensionLinkPK == null && other.leadDimensionLinkPK != null) || (this.leadDimensionLinkPK != null && !this.leadDimensionLinkPK.equals(other.leadDimensionLinkPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.entities.DaLeadDimensionLink[ leadDimensionLinkPK=" + leadDimensionLinkPK + " ]";
    }

}

/*
 * Embeddable composite key of a page-view id and a variation id, both required long columns, used
 * by the matching entity as its embedded id. Equality compares both fields exactly. The hash sums
 * their low 32 bits, so equal keys always hash alike.
 */
package com.dorvatix.dao.integrations.entities;

import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class AdobeTargetPageviewPK implements Serializable {

    /**
     * First half of the key. It is annotated as a retention join to column id of table
     * da_page_view.
     */
    @Basic(optional = false)
    @Column(name = "pageviewid")
    @RetentionJoinColumn(column = "id", table = "da_page_view")
    private long pageviewid;

    @Basic(optional = false)
    @Column(name = "variationid")
    private long variationid;

    public AdobeTargetPageviewPK() {
    }

    public AdobeTargetPageviewPK(long pageviewid, long variationid) {
        this.pageviewid = pageviewid;
        this.variationid = variationid;
    }

    public long getPageviewid() {
        return pageviewid;
    }

    public void setPageviewid(long pageviewid) {
        this.pageviewid = pageviewid;
    }

    public long getVariationid() {
        return variationid;
    }

    public void setVariationid(long variationid) {
        this.variationid = variationid;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Each int cast keeps only the low 32 bits, and the sum may wrap. For example, ids 5 and 7
        // give 12, and so do 7 and 5. Equals still tells such keys apart because it compares the
        // fields separately.
        hash += (int) pageviewid;
        hash += (int) variationid;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof AdobeTargetPageviewPK)) {
            return false;
        }
        AdobeTargetPageviewPK other = (AdobeTargetPageviewPK) object;
        // Compares the fields one at a time. A null or differently typed argument has already
        // returned false at the instanceof check.
        if (this.pageviewid != other.pageviewid) {
            return false;
        }
        if (this.variationid != other.variationid) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.entities.AdobeTargetPageviewPK[ pageviewid=" + pageviewid + ", variationid=" + variationid + " ]";
    }
    
}

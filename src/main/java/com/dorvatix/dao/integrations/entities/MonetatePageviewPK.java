/*
 * Embeddable two-part key of page-view id and variation id, both required long columns, used by
 * the matching entity. Equals checks both fields. The hash adds their low 32 bits, so equal keys
 * hash alike.
 */
package com.dorvatix.dao.integrations.entities;

import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class MonetatePageviewPK implements Serializable {

    /**
     * Page-view half of the key. It is annotated as a retention join to column id of table
     * da_page_view.
     */
    @Basic(optional = false)
    @Column(name = "pageviewid")
    @RetentionJoinColumn(column = "id", table = "da_page_view")
    private long pageviewid;

    @Basic(optional = false)
    @Column(name = "variationid")
    private long variationid;

    public MonetatePageviewPK() {
    }

    public MonetatePageviewPK(long pageviewid, long variationid) {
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
        // Each long is cut to its low 32 bits and summed with wraparound. For example, ids 20 and
        // 1 give 21, and so do 1 and 20, but equals still treats those keys as different.
        hash += (int) pageviewid;
        hash += (int) variationid;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof MonetatePageviewPK)) {
            return false;
        }
        MonetatePageviewPK other = (MonetatePageviewPK) object;
        // Checks the two fields in turn. Both must be identical for a true result.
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
        return "com.decibel.dorvatix.dao.entities.MonetatePageviewPK[ pageviewid=" + pageviewid + ", variationid=" + variationid + " ]";
    }
    
}

/*
 * Embeddable composite key holding a page-view id and a variation id, both required long columns,
 * for the matching entity. Equality requires both fields to match. The hash sums the low 32 bits
 * of each, so keys that are equal always share a hash.
 */
package com.dorvatix.dao.integrations.entities;

import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class GlobalmaxerPageviewPK implements Serializable {

    /**
     * Page-view part of the key. It is annotated as a retention join to column id in table
     * da_page_view.
     */
    @Basic(optional = false)
    @Column(name = "pageviewid")
    @RetentionJoinColumn(column = "id", table = "da_page_view")
    private long pageviewid;

    @Basic(optional = false)
    @Column(name = "variationid")
    private long variationid;

    public GlobalmaxerPageviewPK() {
    }

    public GlobalmaxerPageviewPK(long pageviewid, long variationid) {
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
        // Each id is truncated to int before adding, and overflow wraps. For example, 4 and 9 give
        // 13, as do 9 and 4, but equals still separates those keys.
        hash += (int) pageviewid;
        hash += (int) variationid;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof GlobalmaxerPageviewPK)) {
            return false;
        }
        GlobalmaxerPageviewPK other = (GlobalmaxerPageviewPK) object;
        // Any mismatch in either field returns false immediately. Only a full match of both fields
        // reaches true.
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
        return "com.decibel.dorvatix.dao.entities.GlobalmaxerPageviewPK[ pageviewid=" + pageviewid + ", variationid=" + variationid + " ]";
    }
    
}

/*
 * Embeddable two-part key pairing a page-view id with a variation id for the matching entity. Both
 * parts are required long columns, and the no-argument constructor leaves them at 0. Equals
 * requires both fields to match, and the hash adds their truncated values, so equal keys hash
 * alike.
 */
package com.dorvatix.dao.integrations.entities;

import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class GenericintegrationPageviewPK implements Serializable {

    /**
     * Key column that carries a retention join annotation pointing at column id of table
     * da_page_view.
     */
    @Basic(optional = false)
    @Column(name = "pageviewid")
    @RetentionJoinColumn(column = "id", table = "da_page_view")
    private long pageviewid;

    @Basic(optional = false)
    @Column(name = "variationid")
    private long variationid;

    public GenericintegrationPageviewPK() {
    }

    public GenericintegrationPageviewPK(long pageviewid, long variationid) {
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
        // Adds the low 32 bits of each id, wrapping on overflow. For example, page view 10 and
        // variation 3 hash to 13, as do 3 and 10, and equals keeps those two keys apart.
        hash += (int) pageviewid;
        hash += (int) variationid;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof GenericintegrationPageviewPK)) {
            return false;
        }
        GenericintegrationPageviewPK other = (GenericintegrationPageviewPK) object;
        // Checks the page-view id first, then the variation id. Both must be exactly equal for the
        // keys to match.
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
        return "com.decibel.dorvatix.dao.entities.GenericintegrationPageviewPK[ pageviewid=" + pageviewid + ", variationid=" + variationid + " ]";
    }
    
}

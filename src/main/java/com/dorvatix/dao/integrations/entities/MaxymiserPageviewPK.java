/*
 * Embeddable key combining a page-view id with an experience id, both required long columns, for
 * the matching entity. Equals demands both fields match. The hash is the sum of their low 32 bits,
 * which equal keys always share.
 */
package com.dorvatix.dao.integrations.entities;

import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class MaxymiserPageviewPK implements Serializable {

    /**
     * Key column with a retention join annotation pointing at column id of table da_page_view.
     */
    @Basic(optional = false)
    @Column(name = "pageviewid")
    @RetentionJoinColumn(column = "id", table = "da_page_view")
    private long pageviewid;

    @Basic(optional = false)
    @Column(name = "experienceid")
    private long experienceid;

    public MaxymiserPageviewPK() {
    }

    public MaxymiserPageviewPK(long pageviewid, long experienceid) {
        this.pageviewid = pageviewid;
        this.experienceid = experienceid;
    }

    public long getPageviewid() {
        return pageviewid;
    }

    public void setPageviewid(long pageviewid) {
        this.pageviewid = pageviewid;
    }

    public long getExperienceid() {
        return experienceid;
    }

    public void setExperienceid(long experienceid) {
        this.experienceid = experienceid;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Truncates each id to int and adds the results, wrapping on overflow. For example, page
        // view 6 and experience 2 give 8, as do 2 and 6, and equals still tells them apart.
        hash += (int) pageviewid;
        hash += (int) experienceid;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof MaxymiserPageviewPK)) {
            return false;
        }
        MaxymiserPageviewPK other = (MaxymiserPageviewPK) object;
        // Compares the page-view id, then the experience id. Either mismatch ends the check with
        // false.
        if (this.pageviewid != other.pageviewid) {
            return false;
        }
        if (this.experienceid != other.experienceid) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.entities.MaxymiserPageviewPK[ pageviewid=" + pageviewid + ", experienceid=" + experienceid + " ]";
    }
    
}

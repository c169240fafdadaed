/*
 * Embeddable three-part key for PageTaxonomy rows, combining a page id, a page view id and a
 * taxonomy number. Its equals compares all three primitives and its hashCode sums them. The two id
 * fields carry RetentionJoinColumn annotations naming the id column of da_page and of
 * da_page_view.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class PageTaxonomyPK implements Serializable {
    @Basic(optional = false)
    @Column(name = "pageid")
    @RetentionJoinColumn(column = "id", table = "da_page")
    private int pageid;
    @Basic(optional = false)
    @Column(name = "pageviewid")
    @RetentionJoinColumn(column = "id", table = "da_page_view")
    private long pageviewid;
    @Basic(optional = false)
    @Column(name = "taxonomy")
    private int taxonomy;

    public PageTaxonomyPK() {
    }

    public PageTaxonomyPK(int pageid, long pageviewid, int taxonomy) {
	this.pageid = pageid;
	this.pageviewid = pageviewid;
	this.taxonomy = taxonomy;
    }

    public int getPageid() {
	return pageid;
    }

    public void setPageid(int pageid) {
	this.pageid = pageid;
    }

    public long getPageviewid() {
	return pageviewid;
    }

    public void setPageviewid(long pageviewid) {
	this.pageviewid = pageviewid;
    }

    public int getTaxonomy() {
	return taxonomy;
    }

    public void setTaxonomy(int taxonomy) {
	this.taxonomy = taxonomy;
    }

    @Override
    public int hashCode() {
	int hash = 0;
	hash += pageid;
	// The cast keeps only the low 32 bits of the long. For example, pageid 2, pageviewid
	// 4294967297 and taxonomy 3 hash to 2 + 1 + 3 = 6, while equals still compares the full long.
	hash += (int) pageviewid;
	hash += taxonomy;
	return hash;
    }

    @Override
    public boolean equals(Object object) {
	// TODO: Warning - this method won't work in the case the id fields are not set
	if (!(object instanceof PageTaxonomyPK)) {
	    return false;
	}
	PageTaxonomyPK other = (PageTaxonomyPK) object;
	// All three fields are primitives, so no null checks are needed, and a key built by the
	// no-argument constructor compares as three zeros.
	if (this.pageid != other.pageid) {
	    return false;
	}
	if (this.pageviewid != other.pageviewid) {
	    return false;
	}
	if (this.taxonomy != other.taxonomy) {
	    return false;
	}
	return true;
    }

    @Override
    public String toString() {
	return "com.decibel.dorvatix.dao.entities.DaPageTaxonomyPK[ pageid=" + pageid + ", pageviewid=" + pageviewid + ", taxonomy=" + taxonomy + " ]";
    }
    
}

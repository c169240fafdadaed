/*
 * JPA entity for da_page_taxonomy whose whole state is its embedded PageTaxonomyPK, so each row is
 * just a pageid, pageviewid and taxonomy triple. Its equals and hashCode defer entirely to that
 * key.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@PropertyTable
@Table(name = "da_page_taxonomy")
public class PageTaxonomy implements Serializable {
    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected PageTaxonomyPK daPageTaxonomyPK;

    public PageTaxonomy() {
    }

    public PageTaxonomy(PageTaxonomyPK daPageTaxonomyPK) {
	this.daPageTaxonomyPK = daPageTaxonomyPK;
    }

    /**
     * Convenience constructor that builds the key from its three parts, in the same order as
     * PageTaxonomyPK's constructor.
     */
    public PageTaxonomy(int pageid, long pageviewid, int taxonomy) {
	daPageTaxonomyPK = new PageTaxonomyPK(pageid, pageviewid, taxonomy);
    }

    public PageTaxonomyPK getDaPageTaxonomyPK() {
	return daPageTaxonomyPK;
    }

    public void setDaPageTaxonomyPK(PageTaxonomyPK daPageTaxonomyPK) {
	this.daPageTaxonomyPK = daPageTaxonomyPK;
    }

    @Override
    public int hashCode() {
	// Returns the key's hash unchanged, or 0 with no key; PageTaxonomyPK.hashCode shows how that
	// hash is summed.
	int hash = 0;
	hash += (daPageTaxonomyPK != null ? daPageTaxonomyPK.hashCode() : 0);
	return hash;
    }

    @Override
    public boolean equals(Object object) {
	// TODO: Warning - this method won't work in the case the id fields are not set
	if (!(object instanceof PageTaxonomy)) {
	    return false;
	}
	PageTaxonomy other = (PageTaxonomy) object;
	// A null key matches only another null key, otherwise the keys' equals decides.
	if ((this.daPageTaxonomyPK == null && other.daPageTaxonomyPK != null) || (this.daPageTaxonomyPK != null && !this.daPageTaxonomyPK.equals(other.daPageTaxonomyPK))) {
	    return false;
	}
	return true;
    }

    @Override
    public String toString() {
	return "com.decibel.dorvatix.dao.entities.DaPageTaxonomy[ daPageTaxonomyPK=" + daPageTaxonomyPK + " ]";
    }

}

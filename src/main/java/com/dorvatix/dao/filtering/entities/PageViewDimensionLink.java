/*
 * JPA entity for da_page_view_dimension_link pairing an embedded PageViewDimensionLinkPK with a
 * required String value. Equality and hashing use the key alone, so two links with the same key
 * but different values compare equal and collapse to one entry in a set.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@PropertyTable
@Table(name = "da_page_view_dimension_link")
public class PageViewDimensionLink implements Serializable {
    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected PageViewDimensionLinkPK pageViewDimensionLinkPK;
    /**
     * Declared non-optional, so it needs a value before the row is written. Only the two-argument
     * constructor and setValue supply one.
     */
    @Basic(optional = false)
    @Column(name = "value")
    private String value;

    public PageViewDimensionLink() {
    }

    /**
     * Stores the given key object itself, so later changes made through that key object show in
     * this entity.
     */
    public PageViewDimensionLink(PageViewDimensionLinkPK daPageViewDimensionLinkPK) {
	this.pageViewDimensionLinkPK = daPageViewDimensionLinkPK;
    }

    public PageViewDimensionLink(PageViewDimensionLinkPK daPageViewDimensionLinkPK, String value) {
	this.pageViewDimensionLinkPK = daPageViewDimensionLinkPK;
	this.value = value;
    }

    /**
     * Passes id, type and websiteId to PageViewDimensionLinkPK in that same order, and leaves
     * value null.
     */
    public PageViewDimensionLink(long id, int type, int websiteId) {
	pageViewDimensionLinkPK = new PageViewDimensionLinkPK(id, type, websiteId);
    }

    public PageViewDimensionLinkPK getPageViewDimensionLinkPK() {
	return pageViewDimensionLinkPK;
    }

    public void setPageViewDimensionLinkPK(PageViewDimensionLinkPK daPageViewDimensionLinkPK) {
	this.pageViewDimensionLinkPK = daPageViewDimensionLinkPK;
    }

    public String getValue() {
	return value;
    }

    public void setValue(String value) {
	this.value = value;
    }

    @Override
    public int hashCode() {
	int hash = 0;
	hash += (pageViewDimensionLinkPK != null ? pageViewDimensionLinkPK.hashCode() : 0);
	return hash;
    }

    @Override
    public boolean equals(Object object) {
	// TODO: Warning - this method won't work in the case the id fields are not set
	if (!(object instanceof PageViewDimensionLink)) {
	    return false;
	}
	PageViewDimensionLink other = (PageViewDimensionLink) object;
	// A null key matches only another null key, and value is never compared.
	if ((this.pageViewDimensionLinkPK == null && other.pageViewDimensionLinkPK != null) || (this.pageViewDimensionLinkPK != null && !this.pageViewDimensionLinkPK.equals(other.pageViewDimensionLinkPK))) {
	    return false;
	}
	return true;
    }

    @Override
    public String toString() {
	return "com.decibel.dorvatix.dao.entities.DaPageViewDimensionLink[ pageViewDimensionLinkPK=" + pageViewDimensionLinkPK + " ]";
    }
    
}

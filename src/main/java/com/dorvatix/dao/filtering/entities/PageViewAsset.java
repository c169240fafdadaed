/*
 * JPA entity for da_page_view_asset whose only state is an embedded PageViewAssetPK. Its equals
 * and hashCode delegate to that key, so instances with equal keys count as the same entity.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@PropertyTable
@Table(name = "da_page_view_asset")
public class PageViewAsset implements Serializable {
    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected PageViewAssetPK pageViewAssetPK;

    public PageViewAsset() {
    }

    public PageViewAsset(PageViewAssetPK pageViewAssetPK) {
        this.pageViewAssetPK = pageViewAssetPK;
    }

    /**
     * Takes pageviewid, date and name but hands them to PageViewAssetPK as pageviewid, name and
     * date, so a change to either parameter list must keep this mapping in step.
     */
    public PageViewAsset(long pageviewid, Date date, String name) {
        pageViewAssetPK = new PageViewAssetPK(pageviewid, name, date);
    }

    public PageViewAssetPK getPageViewAssetPK() {
        return pageViewAssetPK;
    }

    public void setPageViewAssetPK(PageViewAssetPK pageViewAssetPK) {
        this.pageViewAssetPK = pageViewAssetPK;
    }

    @Override
    public int hashCode() {
        // The hash is the key's hash, or 0 without a key, so it shifts if setPageViewAssetPK
        // replaces the key after the instance has been stored in a hash set.
        int hash = 0;
        hash += (pageViewAssetPK != null ? pageViewAssetPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof PageViewAsset)) {
            return false;
        }
        PageViewAsset other = (PageViewAsset) object;
        if ((this.pageViewAssetPK == null && other.pageViewAssetPK != null) || (this.pageViewAssetPK != null && !this.pageViewAssetPK.equals(other.pageViewAssetPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.decibellinsight.dao.filtering.entities.PageViewAsset[ pageViewAssetPK=" + pageViewAssetPK + " ]";
    }

}

/*
 * Holds the three-part key of a page-view asset row as a JPA embeddable: the page view's id, the
 * asset name and the day. Equality and hashing cover all three parts, which is what lets the
 * provider match an entity to its row.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Composite key of PageViewAsset (da_page_view_asset). name holds the asset's urlHash and, with
 * date, points at the da_asset_link row of the asset.
 */
@Embeddable
public class PageViewAssetPK implements Serializable {
    /**
     * Marked as joining to the id column of da_page_view; a primitive long, so a key built with
     * the no-arg constructor carries 0 until set.
     */
    @Basic(optional = false)
    @Column(name = "pageviewid")
    @RetentionJoinColumn(column = "id", table = "da_page_view")
    private long pageviewid;
    @Basic(optional = false)
    @Column(name = "name")
    private String name;
    /**
     * TemporalType.DATE stores only the calendar day, so any time of day on the Date is dropped
     * when written.
     */
    @Basic(optional = false)
    @Column(name = "date")
    @Temporal(TemporalType.DATE)
    private Date date;

    /**
     * No-arg constructor for the JPA provider, which builds the key and then sets its fields.
     */
    public PageViewAssetPK() {
    }

    public PageViewAssetPK(long pageviewid, String name, Date date) {
        this.pageviewid = pageviewid;
        this.name = name;
        this.date = date;
    }

    public long getPageviewid() {
        return pageviewid;
    }

    public void setPageviewid(long pageviewid) {
        this.pageviewid = pageviewid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Adds the parts' hashes; the cast keeps the low 32 bits of pageviewid, so 4294967297
     * contributes 1. Equal keys still hash alike, as equals compares the full long.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (int) pageviewid;
        hash += (name != null ? name.hashCode() : 0);
        hash += (date != null ? date.hashCode() : 0);
        return hash;
    }

    /**
     * Date.equals compares milliseconds, so two keys for the same day but different times of day
     * are unequal in memory even though the stored column keeps only the day.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof PageViewAssetPK)) {
            return false;
        }
        PageViewAssetPK other = (PageViewAssetPK) object;
        if (this.pageviewid != other.pageviewid) {
            return false;
        }
        if ((this.name == null && other.name != null) || (this.name != null && !this.name.equals(other.name))) {
            return false;
        }
        if ((this.date == null && other.date != null) || (this.date != null && !this.date.equals(other.date))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.filtering.entities.PageViewAssetPK[ pageviewid=" + pageviewid + ", name=" + name + ", date=" + date + " ]";
    }

}

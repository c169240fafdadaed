package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PartitionMethod;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

/**
 * Composite key of HoverView: page view, hover position and element. partId names the daily
 * da_hover_view_&lt;yyyyMMdd&gt; table the key belongs to; it is not a column.
 */
@Embeddable
public class HoverViewPK implements Serializable {
    @Basic(optional = false)
    @Column(name = "pageviewid")
    private long pageviewid;
    @Basic(optional = false)
    @Column(name = "x")
    private int x;
    @Basic(optional = false)
    @Column(name = "y")
    private int y;
    @Basic(optional = false)
    @Column(name = "elementid")
    private long elementid;
    /**
     * Not a mapped column. HoverView stamps it from its starttime, HoverViewDAO from the session
     * start. It is left out of equals and hashCode.
     */
    @Transient
    private String partId;

    public HoverViewPK() {
    }

    /**
     * x and y are int so that both callers compile: HoverView passes shorts, HoverViewDAO ints.
     */
    public HoverViewPK(long pageviewid, int x, int y, long elementid) {
        this.pageviewid = pageviewid;
        this.x = x;
        this.y = y;
        this.elementid = elementid;
    }

    public long getPageviewid() {
        return pageviewid;
    }

    public void setPageviewid(long pageviewid) {
        this.pageviewid = pageviewid;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public long getElementid() {
        return elementid;
    }

    public void setElementid(long elementid) {
        this.elementid = elementid;
    }

    /**
     * Read by GenericDBConnection.getTablePartitionId to pick the daily table.
     */
    @PartitionMethod
    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (int) pageviewid;
        hash += x;
        hash += y;
        hash += (int) elementid;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof HoverViewPK)) {
            return false;
        }
        HoverViewPK other = (HoverViewPK) object;
        if (this.pageviewid != other.pageviewid) {
            return false;
        }
        if (this.x != other.x) {
            return false;
        }
        if (this.y != other.y) {
            return false;
        }
        if (this.elementid != other.elementid) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.filtering.entities.HoverViewPK[ pageviewid=" + pageviewid + ", x=" + x + ", y=" + y + ", elementid=" + elementid + " ]";
    }

}

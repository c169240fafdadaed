/*
 * Embeddable composite key for a scroll record: a page view id plus top and bottom positions, and
 * equality needs all three to match. A transient partId travels with the key and is read through
 * the partition-marked getter, which returns null until it is set.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PartitionMethod;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

@Embeddable
public class ScrollViewPK implements Serializable {
    @Basic(optional = false)
    @Column(name = "pageviewid")
    private long pageviewid;
    @Basic(optional = false)
    @Column(name = "topposition")
    private int topposition;
    @Basic(optional = false)
    @Column(name = "bottomposition")
    private int bottomposition;
    /**
     * Not a mapped column. ScrollView fills it from its own starttime. It is left out of equals
     * and hashCode, so keys differing only in partId are equal.
     */
    @Transient
    private String partId;
    
    
    
    public ScrollViewPK() {
    }

    /**
     * partId is not set here, so getPartId returns null until setPartId is called.
     */
    public ScrollViewPK(long pageviewid, int topposition, int bottomposition) {
        this.pageviewid = pageviewid;
        this.topposition = topposition;
        this.bottomposition = bottomposition;
    }

    public long getPageviewid() {
        return pageviewid;
    }

    public void setPageviewid(long pageviewid) {
        this.pageviewid = pageviewid;
    }

    public int getTopposition() {
        return topposition;
    }

    public void setTopposition(int topposition) {
        this.topposition = topposition;
    }

    public int getBottomposition() {
        return bottomposition;
    }

    public void setBottomposition(int bottomposition) {
        this.bottomposition = bottomposition;
    }

    /**
     * Returns partId unchanged, null if it was never assigned.
     */
    @PartitionMethod
    public String getPartId(){
        return partId;
    }
    
    public void setPartId(String partId){
        this.partId=partId;
    }
    
    @Override
    public int hashCode() {
        // Sums the low 32 bits of pageviewid with both positions. For example, pageviewid 10 with
        // top 0 and bottom 100 gives 110, as does pageviewid 110 with both positions 0.
        int hash = 0;
        hash += (int) pageviewid;
        hash += topposition;
        hash += bottomposition;
        return hash;
    }

    /**
     * Compares the three mapped columns and ignores partId; null or any other type gives false.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ScrollViewPK)) {
            return false;
        }
        ScrollViewPK other = (ScrollViewPK) object;
        if (this.pageviewid != other.pageviewid) {
            return false;
        }
        if (this.topposition != other.topposition) {
            return false;
        }
        if (this.bottomposition != other.bottomposition) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the three key columns are printed; partId is left out.
        return "com.decibel.dorvatix.dao.entities.DaScrollViewPK[ pageviewid=" + pageviewid + ", topposition=" + topposition + ", bottomposition=" + bottomposition + " ]";
    }
    
}

/*
 * Scroll-view row keyed by an embedded ScrollViewPK and stored in date partitions. getPartitionId
 * derives the partition from starttime, and getDaScrollViewPK copies it into the key on every
 * read, so the key's partition part follows the current starttime. Equality and hashing delegate
 * to the key.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PartitionMethod;
import com.dorvatix.annotations.Partitioned;
import com.dorvatix.annotations.PropertyTable;
import com.dorvatix.base.IdMethod;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@PropertyTable
@Partitioned
@Table(name = "da_scroll_view")
public class ScrollView implements Serializable {
    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected ScrollViewPK daScrollViewPK;
    @Basic(optional = false)
    @Column(name = "totaltime")
    private long totaltime;
    @Basic(optional = false)
    @Column(name = "starttime")
    private int starttime;
    @Basic(optional = false)
    @Column(name = "pageid")
    private long pageid;

    public ScrollView() {
    }

    public ScrollView(ScrollViewPK daScrollViewPK) {
        this.daScrollViewPK = daScrollViewPK;
    }

    public ScrollView(ScrollViewPK daScrollViewPK, long totaltime, int starttime, long pageid) {
        this.daScrollViewPK = daScrollViewPK;
        this.totaltime = totaltime;
        this.starttime = starttime;
        this.pageid = pageid;
    }

    /**
     * Builds the key from the page view id and the two positions; totaltime, starttime and pageid
     * stay 0 until set.
     */
    public ScrollView(long pageviewid, short topposition, short bottomposition) {
        this.daScrollViewPK = new ScrollViewPK(pageviewid, topposition, bottomposition);
    }

    /**
     * Stamps the partition id into the key each time it is read, so a starttime set after the key
     * was built still reaches the key; a null key is returned as is.
     */
    @IdMethod
    public ScrollViewPK getDaScrollViewPK() {
        if(daScrollViewPK!=null){
            daScrollViewPK.setPartId(getPartitionId());
        }
        return daScrollViewPK;
    }

    public void setDaScrollViewPK(ScrollViewPK daScrollViewPK) {
        this.daScrollViewPK = daScrollViewPK;
    }
    
    public long getTotaltime() {
        return totaltime;
    }

    public void setTotaltime(long totaltime) {
        this.totaltime = totaltime;
    }

    public int getStarttime() {
        return starttime;
    }

    public void setStarttime(int starttime) {
        this.starttime = starttime;
    }

    public long getPageid() {
        return pageid;
    }

    public void setPageid(long pageid) {
        this.pageid = pageid;
    }

    @PartitionMethod
    public String getPartitionId(){
        // Formats in the JVM default time zone, so the same starttime can fall on different days
        // under different zone settings.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // Treats starttime as seconds since the epoch; the long literal makes the multiplication
        // 64-bit, since an int product overflows once starttime passes about 2.1 million. Example:
        // 86400 gives the day after the epoch day in UTC.
        return sdf.format(new Date(1000l*starttime));
    }
    @Override
    public int hashCode() {
        int hash = 0;
        // Reads the field, not the getter, so the partition id is not refreshed here.
        hash += (daScrollViewPK != null ? daScrollViewPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ScrollView)) {
            return false;
        }
        ScrollView other = (ScrollView) object;
        if ((this.daScrollViewPK == null && other.daScrollViewPK != null) || (this.daScrollViewPK != null && !this.daScrollViewPK.equals(other.daScrollViewPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.entities.DaScrollView[ daScrollViewPK=" + daScrollViewPK + " ]";
    }
}

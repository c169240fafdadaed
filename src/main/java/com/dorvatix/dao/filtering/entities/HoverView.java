/*
 * Maps one row of da_hover_view, keyed by an embedded HoverViewPK and holding a total time, a
 * start time in epoch seconds and a page id. The start time also picks the partition.
 * getPartitionId turns it into a yyyyMMdd day string, and getDaHoverViewPK writes that string into
 * the key each time the key is read, so starttime should be set before the key is fetched.
 * Equality and hashing rest on the key alone.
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
@Table(name = "da_hover_view")
public class HoverView implements Serializable {

    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected HoverViewPK daHoverViewPK;
    @Basic(optional = false)
    @Column(name = "totaltime")
    private long totaltime;
    @Basic(optional = false)
    @Column(name = "starttime")
    private int starttime;
    @Basic(optional = false)
    @Column(name = "pageid")
    private long pageid;

    public HoverView() {
    }

    public HoverView(HoverViewPK daHoverViewPK) {
        this.daHoverViewPK = daHoverViewPK;
    }

    public HoverView(HoverViewPK daHoverViewPK, long totaltime, int starttime, long pageid) {
        this.daHoverViewPK = daHoverViewPK;
        this.totaltime = totaltime;
        this.starttime = starttime;
        this.pageid = pageid;
    }

    /**
     * Builds only the key from its four parts; totaltime, starttime and pageid stay 0 until they
     * are set.
     */
    public HoverView(long pageviewid, short x, short y, long elementid) {
        this.daHoverViewPK = new HoverViewPK(pageviewid, x, y, elementid);
    }

    /**
     * Returns the object held in the field, updated in place with the current partition id; a null
     * key is returned as null with no partition step.
     */
    @IdMethod
    public HoverViewPK getDaHoverViewPK() {

        if (daHoverViewPK != null) {

            daHoverViewPK.setPartId(this.getPartitionId());
        }

        return daHoverViewPK;
    }

    public void setDaHoverViewPK(HoverViewPK daHoverViewPK) {
        this.daHoverViewPK = daHoverViewPK;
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

    /**
     * The 1000L literal widens the int seconds to long before multiplying, so the product cannot
     * overflow int. The day is formatted in the JVM default time zone: under UTC a starttime of
     * 86400 gives "19700102" and an unset starttime of 0 gives "19700101".
     */
    @PartitionMethod
    public String getPartitionId() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date(this.starttime * 1000L));
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Reads the field directly, so hashing does not refresh the partition id the way the
        // getter does.
        hash += (daHoverViewPK != null ? daHoverViewPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof HoverView)) {
            return false;
        }
        HoverView other = (HoverView) object;
        // Two instances that both have a null key compare equal.
        if ((this.daHoverViewPK == null && other.daHoverViewPK != null) || (this.daHoverViewPK != null && !this.daHoverViewPK.equals(other.daHoverViewPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.entities.DaHoverView[ daHoverViewPK=" + daHoverViewPK + " ]";
    }
}

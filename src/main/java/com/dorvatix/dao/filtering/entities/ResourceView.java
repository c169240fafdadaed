/*
 * Row linking one resource to one page view at a point in time, with optional timing values. The
 * id is generated by the database, while resourceid, pageviewid and curtime are required columns
 * that the four-argument constructor fills; the timing fields stay null until set. Equality and
 * hashing use only id.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;
import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@PropertyTable
@Table(name = "da_resource_view")
public class ResourceView implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY generation leaves id null until the row is inserted, so unsaved instances all share
     * a null id.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;
    /**
     * RetentionJoinColumn points this at id in da_resource; pageviewid below carries no such
     * annotation.
     */
    @Basic(optional = false)
    @Column(name = "resourceid")
    @RetentionJoinColumn(column = "id", table = "da_resource")
    private long resourceid;
    @Basic(optional = false)
    @Column(name = "pageviewid")
    private long pageviewid;
    @Basic(optional = false)
    @Column(name = "curtime")
    private int curtime;
    /**
     * The four timing columns are Integer, so null marks a value that was not supplied, distinct
     * from 0.
     */
    @Column(name = "con")
    private Integer con;
    @Column(name = "ttfb")
    private Integer ttfb;
    @Column(name = "down")
    private Integer down;
    @Column(name = "dur")
    private Integer dur;

    public ResourceView() {
    }

    public ResourceView(Long id) {
        this.id = id;
    }

    /**
     * Fills every non-optional column; con, ttfb, down and dur stay null.
     */
    public ResourceView(Long id, long resourceid, long pageviewid, int curtime) {
        this.id = id;
        this.resourceid = resourceid;
        this.pageviewid = pageviewid;
        this.curtime = curtime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getResourceid() {
        return resourceid;
    }

    public void setResourceid(long resourceid) {
        this.resourceid = resourceid;
    }

    public long getPageviewid() {
        return pageviewid;
    }

    public void setPageviewid(long pageviewid) {
        this.pageviewid = pageviewid;
    }

    public int getCurtime() {
        return curtime;
    }

    public void setCurtime(int curtime) {
        this.curtime = curtime;
    }

    public Integer getCon() {
        return con;
    }

    public void setCon(Integer con) {
        this.con = con;
    }

    public Integer getTtfb() {
        return ttfb;
    }

    public void setTtfb(Integer ttfb) {
        this.ttfb = ttfb;
    }

    public Integer getDown() {
        return down;
    }

    public void setDown(Integer down) {
        this.down = down;
    }

    public Integer getDur() {
        return dur;
    }

    public void setDur(Integer dur) {
        this.dur = dur;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // Because only id is compared, any two unsaved views are equal and hash to 0, so a HashSet
        // holds just one of them before insert.
        if (!(object instanceof ResourceView)) {
            return false;
        }
        ResourceView other = (ResourceView) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.decibel.dorvatix.dao.entities.DaResourceView[ id=" + id + " ]";
    }
}

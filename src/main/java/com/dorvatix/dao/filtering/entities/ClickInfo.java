/*
 * Holds one recorded click event in da_clickinfo. The event records its page view, page and
 * element ids, x and y coordinates, a click type and a timestamp in curtime. The database
 * generates the row id on insert. getId carries @IdMethod and getPartitionId carries
 * @PartitionMethod; getPartitionId derives an eight-digit year-month-day string from curtime.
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
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@PropertyTable
@Partitioned
@Table(name = "da_clickinfo")
public class ClickInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private int id;
    @Basic(optional = false)
    @Column(name = "pageviewid")
    private long pageviewid;
    @Basic(optional = false)
    @Column(name = "clickx")
    private int clickx;
    @Basic(optional = false)
    @Column(name = "clicky")
    private int clicky;
    @Basic(optional = false)
    @Column(name = "clicktype")
    private int clicktype;
    @Basic(optional = false)
    @Column(name = "elementid")
    private long elementid;
    @Basic(optional = false)
    @Column(name = "curtime")
    private int curtime;
    @Basic(optional = false)
    @Column(name = "pageid")
    private long pageid;

    public ClickInfo()
    {
    }

    public long getPageviewid()
    {
        return pageviewid;
    }

    public void setPageviewid(long pageviewid)
    {
        this.pageviewid = pageviewid;
    }

    public int getClickx()
    {
        return clickx;
    }

    public void setClickx(int clickx)
    {
        this.clickx = clickx;
    }

    public int getClicky()
    {
        return clicky;
    }

    public void setClicky(int clicky)
    {
        this.clicky = clicky;
    }

    public int getClicktype()
    {
        return clicktype;
    }

    public void setClicktype(int clicktype)
    {
        this.clicktype = clicktype;
    }

    public long getElementid()
    {
        return elementid;
    }

    public void setElementid(long elementid)
    {
        this.elementid = elementid;
    }

    public int getCurtime()
    {
        return curtime;
    }

    public void setCurtime(int curtime)
    {
        this.curtime = curtime;
    }

    public long getPageid()
    {
        return pageid;
    }

    public void setPageid(long pageid)
    {
        this.pageid = pageid;
    }


    @IdMethod
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @PartitionMethod
    public String getPartitionId()
    {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. It
        // uses the JVM default time zone, so which day a timestamp lands on depends on that zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // curtime is taken as seconds. Multiplying by the long literal 1000l promotes the product
        // to long, so a value such as 2,000,000,000 becomes 2,000,000,000,000 ms without int
        // overflow.
        return sdf.format(new Date(curtime * 1000l));
    }
}

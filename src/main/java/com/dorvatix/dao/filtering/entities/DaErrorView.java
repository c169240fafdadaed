/*
 * Maps one error occurrence to da_error_view, with a Long id generated by the database and plain
 * numeric references to the error and page view plus the time; equality and hashing use the id
 * only.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One occurrence of a DaError (errorid) on a page view, at errortime (Unix seconds), in
 * da_error_view. The id is generated on insert.
 */
@Entity
@PropertyTable
@Table(name = "da_error_view")
public class DaErrorView implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * The id is a Long, not an Integer, and IDENTITY leaves it null until the insert, so hashCode
     * is 0 before the insert and the id's hash after it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;
    /**
     * errorid, pageviewid and errortime are plain numeric columns, not JPA relationships, so
     * loading a view does not load the error or page view, and a new instance holds 0 in each.
     */
    @Basic(optional = false)
    @Column(name = "errorid")
    private int errorid;
    @Basic(optional = false)
    @Column(name = "pageviewid")
    private long pageviewid;
    @Basic(optional = false)
    @Column(name = "errortime")
    private int errortime;

    public DaErrorView()
    {
    }

    public DaErrorView(Long id)
    {
        this.id = id;
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public int getErrorid()
    {
        return errorid;
    }

    public void setErrorid(int errorid)
    {
        this.errorid = errorid;
    }

    public long getPageviewid()
    {
        return pageviewid;
    }

    public void setPageviewid(long pageviewid)
    {
        this.pageviewid = pageviewid;
    }

    public int getErrortime()
    {
        return errortime;
    }

    public void setErrortime(int errortime)
    {
        this.errortime = errortime;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        // Long.hashCode folds the high and low 32 bits together, so id 5 hashes to 5, and ids
        // beyond the int range still spread across buckets.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof DaErrorView))
        {
            return false;
        }
        DaErrorView other = (DaErrorView) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.dorvatix.dao.filtering.entities.DaErrorView[ id=" + id + " ]";
    }

}

/*
 * Maps a form to da_form with a Long id generated by the database; equality and hashing use the id
 * only, so forms that share website and selector hash are told apart by id.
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
 * Form of da_form, identified on a website by the hash of its selector. The id is generated on
 * insert.
 */
@Entity
@PropertyTable
@Table(name = "da_form")
public class Form implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * id is null on a new Form until the insert fills it; until then hashCode is 0, so unsaved
     * forms should be kept out of hash-based sets across the insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;
    /**
     * websiteid is a boxed Integer marked required, yet a new Form holds null here, while the
     * primitive ignored holds 0.
     */
    @Basic(optional = false)
    @Column(name = "websiteid")
    private Integer websiteid;
    @Basic(optional = false)
    @Column(name = "selector")
    private String selector;
    /**
     * length 2048 makes title wider than selector and hash, which use the JPA default of 255.
     */
    @Basic(optional = false)
    @Column(name = "title", length = 2048)
    private String title;
    @Basic(optional = false)
    @Column(name = "hash")
    private String hash;
    /**
     * ignored is stored as an int, not a boolean, so it reads 0 on a new Form until it is set.
     */
    @Basic(optional = false)
    @Column(name = "ignored")
    private int ignored;

    public Form()
    {
    }

    public Form(Long id)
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

    public Integer getWebsiteid()
    {
        return websiteid;
    }

    public void setWebsiteid(Integer websiteid)
    {
        this.websiteid = websiteid;
    }

    public String getSelector()
    {
        return selector;
    }

    public void setSelector(String selector)
    {
        this.selector = selector;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getHash()
    {
        return hash;
    }

    public void setHash(String hash)
    {
        this.hash = hash;
    }

    public int getIgnored()
    {
        return ignored;
    }

    public void setIgnored(int ignored)
    {
        this.ignored = ignored;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof Form))
        {
            return false;
        }
        Form other = (Form) object;
        // Null ids on both sides match; otherwise Long.equals compares the ids, e.g. 4L and 4L are
        // equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.dorvatix.dao.filtering.entities.Form[ id=" + id + " ]";
    }

}

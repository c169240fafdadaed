/*
 * JPA entity for one url awaiting fetch, with the day it was recorded, a hash of the url, a
 * finished flag and a try counter, under a generated Long id. The class only stores these values:
 * nothing here computes the hash, increments numTries or sets finished, so the code that processes
 * assets has to keep them in step. Equality and hashing use only the id.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Asset url of da_asset_pending waiting to be fetched, deduplicated by the MD5 of the url (hash).
 * finished and numTries start at 0 on insert; getPendingAssets reads unfinished rows with fewer
 * than 3 tries.
 */
@Entity
@PropertyTable
@Table(name = "da_asset_pending")
public class AssetPending implements Serializable
{
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;
    /**
     * Mapped as a SQL DATE, so only the calendar day is kept when written.
     */
    @Basic(optional = false)
    @Column(name = "date")
    @Temporal(TemporalType.DATE)
    private Date date;
    @Basic(optional = false)
    @Column(name = "url", length = 2048)
    private String url;
    /**
     * setUrl leaves this untouched; after changing url the caller has to store a new hash too.
     */
    @Basic(optional = false)
    @Column(name = "hash")
    private String hash;
    /**
     * An int flag, not a boolean; pending rows carry 0 here.
     */
    @Basic(optional = false)
    @Column(name = "finished")
    private int finished;
    /**
     * A row with numTries 2 is still picked up by getPendingAssets; once the stored count reaches
     * 3 it no longer is, even while finished stays 0.
     */
    @Basic(optional = false)
    @Column(name = "numTries")
    private int numTries;

    public AssetPending()
    {
    }

    public AssetPending(Long id)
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

    public Date getDate()
    {
        return date;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getHash()
    {
        return hash;
    }

    public void setHash(String hash)
    {
        this.hash = hash;
    }

    public int getFinished()
    {
        return finished;
    }

    public void setFinished(int finished)
    {
        this.finished = finished;
    }

    public int getNumTries()
    {
        return numTries;
    }

    public void setNumTries(int numTries)
    {
        this.numTries = numTries;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        // Ignores url and hash entirely, so two rows for the same url with different ids are not
        // equal.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof AssetPending))
        {
            return false;
        }
        AssetPending other = (AssetPending) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.dorvatix.dao.filtering.entities.AssetPending[ id=" + id + " ]";
    }

}

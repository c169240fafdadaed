/*
 * Composite primary key for the asset link table, pairing a day-precision date with a URL hash
 * string; JPA embeds it in the owning entity. Its equals and hashCode compare both parts with
 * null-safe checks, so the provider can use it to look up and cache rows.
 */
package com.dorvatix.dao.filtering.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Embeddable
public class AssetLinkPK implements Serializable
{
    @Basic(optional = false)
    @Column(name = "date")
    @Temporal(TemporalType.DATE)
    private Date date;
    @Basic(optional = false)
    @Column(name = "urlHash")
    private String urlHash;

    public AssetLinkPK()
    {
    }

    public AssetLinkPK(Date date, String urlHash)
    {
        this.date = date;
        this.urlHash = urlHash;
    }

    public Date getDate()
    {
        return date;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public String getUrlHash()
    {
        return urlHash;
    }

    public void setUrlHash(String urlHash)
    {
        this.urlHash = urlHash;
    }

    @Override
    public int hashCode()
    {
        // Sums the two part hashes, treating a null part as 0; keys that are equal under equals
        // produce equal sums.
        int hash = 0;
        hash += (date != null ? date.hashCode() : 0);
        hash += (urlHash != null ? urlHash.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof AssetLinkPK))
        {
            return false;
        }
        AssetLinkPK other = (AssetLinkPK) object;
        // Each part must be either null on both sides or equal; one null and one set means the
        // keys are not equal.
        if ((this.date == null && other.date != null) || (this.date != null && !this.date.equals(other.date)))
        {
            return false;
        }
        if ((this.urlHash == null && other.urlHash != null) || (this.urlHash != null && !this.urlHash.equals(other.urlHash)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.decibel.dorvatix.dao.entities.AssetLinkPK[ date=" + date + ", urlHash=" + urlHash + " ]";
    }

}

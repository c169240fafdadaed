/*
 * Two-part embeddable key, a DATE-typed day plus a website id. Both equals and hashCode compare
 * the two parts, so keys built for the same day and website match in hash-based collections.
 */
package com.dorvatix.dao.filtering.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Composite key of AccountPageViews: the day and the website. Column names equal the property
 * names, because the mapper sets key values by column name.
 */
@Embeddable
public class AccountPageViewsPK implements Serializable
{
    /**
     * Equality compares the Date's full millisecond value, so two Dates on the same day but with
     * different times of day are different keys.
     */
    @Basic(optional = false)
    @Column(name = "date")
    @Temporal(TemporalType.DATE)
    private Date date;
    @Basic(optional = false)
    @Column(name = "websiteId")
    private int websiteId;

    public AccountPageViewsPK()
    {
    }

    public Date getDate()
    {
        return date;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public int getWebsiteId()
    {
        return websiteId;
    }

    public void setWebsiteId(int websiteId)
    {
        this.websiteId = websiteId;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        // Sum of both parts: a null date with websiteId 7 hashes to 7, and the int addition wraps
        // silently on overflow.
        hash += (date != null ? date.hashCode() : 0);
        hash += websiteId;
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof AccountPageViewsPK))
        {
            return false;
        }
        AccountPageViewsPK other = (AccountPageViewsPK) object;
        // Two null dates count as equal; a null on one side only makes the keys differ.
        if ((this.date == null && other.date != null) || (this.date != null && !this.date.equals(other.date)))
        {
            return false;
        }
        if (this.websiteId != other.websiteId)
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.dorvatix.dao.filtering.entities.AccountPageViewsPK[ date=" + date + ", websiteId=" + websiteId + " ]";
    }

}

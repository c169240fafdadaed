/*
 * Maps the da_session_dimension_link table: the row's composite key lives in an embedded
 * SessionDimensionLinkPK, and the one other column is a string value. Constructors accept a ready
 * key, a key with its value, or the three key parts, which are handed to the key's own
 * constructor. Equality and hashing defer wholly to the key, so value plays no part in them.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@PropertyTable
@Table(name = "da_session_dimension_link")
public class SessionDimensionLink implements Serializable
{

    private static final long serialVersionUID = 1L;
    /**
     * Null until a constructor or setter supplies it. EmbeddedId makes the key's own column
     * mappings the primary key columns of this table.
     */
    @EmbeddedId
    protected SessionDimensionLinkPK sessionDimensionLinkPK;
    @Basic(optional = false)
    @Column(name = "value")
    private String value;

    /**
     * JPA needs this no-argument constructor to create instances when it loads rows.
     */
    public SessionDimensionLink()
    {
    }

    public SessionDimensionLink(SessionDimensionLinkPK daSessionDimensionLinkPK)
    {
        this.sessionDimensionLinkPK = daSessionDimensionLinkPK;
    }

    public SessionDimensionLink(SessionDimensionLinkPK daSessionDimensionLinkPK, String value)
    {
        this.sessionDimensionLinkPK = daSessionDimensionLinkPK;
        this.value = value;
    }

    /**
     * The parts are passed in the order id, type, websiteId; value stays null until it is set.
     */
    public SessionDimensionLink(long id, int type, int websiteId)
    {
        this.sessionDimensionLinkPK = new SessionDimensionLinkPK(id, type, websiteId);
    }

    public SessionDimensionLinkPK getSessionDimensionLinkPK()
    {
        return sessionDimensionLinkPK;
    }

    public void setSessionDimensionLinkPK(SessionDimensionLinkPK daSessionDimensionLinkPK)
    {
        this.sessionDimensionLinkPK = daSessionDimensionLinkPK;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        hash += (sessionDimensionLinkPK != null ? sessionDimensionLinkPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof SessionDimensionLink))
        {
            return false;
        }
        SessionDimensionLink other = (SessionDimensionLink) object;
        // Two null keys count as equal; otherwise the result is whatever
        // SessionDimensionLinkPK.equals returns.
        if ((this.sessionDimensionLinkPK == null && other.sessionDimensionLinkPK != null) || (this.sessionDimensionLinkPK != null && !this.sessionDimensionLinkPK.equals(other.sessionDimensionLinkPK)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.decibel.dorvatix.dao.entities.SessionDimensionLink[ sessionDimensionLinkPK=" + sessionDimensionLinkPK + " ]";
    }

}

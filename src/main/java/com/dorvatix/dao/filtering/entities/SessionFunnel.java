/*
 * Maps the da_session_funnel table, whose only mapped state is the three-part key held in an
 * embedded SessionFunnelPK; the entity adds no columns of its own. Equality and hashing defer
 * wholly to that key.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@PropertyTable
@Table(name = "da_session_funnel")
public class SessionFunnel implements Serializable
{

    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected SessionFunnelPK sessionFunnelPK;

    /**
     * No-argument constructor that JPA requires for loading rows.
     */
    public SessionFunnel()
    {
    }

    public SessionFunnel(SessionFunnelPK sessionFunnelPK)
    {
        this.sessionFunnelPK = sessionFunnelPK;
    }

    /**
     * The parts go to the key in the order id, funnelid, optionid. All three are long, so swapping
     * two arguments still compiles and builds a different key.
     */
    public SessionFunnel(long id, long funnelid, long optionid)
    {
        this.sessionFunnelPK = new SessionFunnelPK(id, funnelid, optionid);
    }

    public SessionFunnelPK getSessionFunnelPK()
    {
        return sessionFunnelPK;
    }

    public void setSessionFunnelPK(SessionFunnelPK sessionFunnelPK)
    {
        this.sessionFunnelPK = sessionFunnelPK;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        hash += (sessionFunnelPK != null ? sessionFunnelPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof SessionFunnel))
        {
            return false;
        }
        SessionFunnel other = (SessionFunnel) object;
        // Two null keys count as equal; otherwise SessionFunnelPK.equals compares all three parts.
        if ((this.sessionFunnelPK == null && other.sessionFunnelPK != null) || (this.sessionFunnelPK != null && !this.sessionFunnelPK.equals(other.sessionFunnelPK)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.decibel.decibellinsight.dao.filtering.entities.SessionFunnel[ sessionFunnelPK=" + sessionFunnelPK + " ]";
    }

}

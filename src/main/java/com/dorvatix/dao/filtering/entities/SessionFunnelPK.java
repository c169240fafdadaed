/*
 * Embeddable composite key for da_session_funnel made of three long parts, with a
 * RetentionJoinColumn annotation on id naming da_session's id column. Equals compares all three
 * parts, and hashCode adds their low 32 bits. The class is Serializable, as JPA requires of key
 * classes.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class SessionFunnelPK implements Serializable
{

    @Basic(optional = false)
    @Column(name = "id")
    @RetentionJoinColumn(column = "id", table="da_session")
    private long id;
    @Basic(optional = false)
    @Column(name = "funnelid")
    private long funnelid;
    @Basic(optional = false)
    @Column(name = "optionid")
    private long optionid;

    /**
     * No-argument constructor so that JPA can create the key when it loads rows.
     */
    public SessionFunnelPK()
    {
    }

    public SessionFunnelPK(long id, long funnelid, long optionid)
    {
        this.id = id;
        this.funnelid = funnelid;
        this.optionid = optionid;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public long getFunnelid()
    {
        return funnelid;
    }

    public void setFunnelid(long funnelid)
    {
        this.funnelid = funnelid;
    }

    public long getOptionid()
    {
        return optionid;
    }

    public void setOptionid(long optionid)
    {
        this.optionid = optionid;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        // Each part is cast to int, which keeps only its low 32 bits, and the sum may wrap. For
        // example id 5, funnelid 2, optionid 3 gives 10, and so does 3, 2, 5, though equals tells
        // them apart; equal keys always share a hash.
        hash += (int) id;
        hash += (int) funnelid;
        hash += (int) optionid;
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof SessionFunnelPK))
        {
            return false;
        }
        SessionFunnelPK other = (SessionFunnelPK) object;
        // Primitive comparison, so every part must match exactly and there is no null case to
        // handle.
        if (this.id != other.id)
        {
            return false;
        }
        if (this.funnelid != other.funnelid)
        {
            return false;
        }
        if (this.optionid != other.optionid)
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.decibel.decibellinsight.dao.filtering.entities.SessionFunnelPK[ id=" + id + ", funnelid=" + funnelid + ", optionid=" + optionid + " ]";
    }
    
}

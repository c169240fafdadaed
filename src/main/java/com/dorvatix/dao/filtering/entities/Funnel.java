/*
 * Describes a funnel stored in da_funnel, extending PreProcess with its own generated id and a set
 * of descriptive fields. These cover the name, website, type, external id, creator, sharing,
 * creation time, description, criteria key, ignored and status flags, a message, a live-report
 * flag and a query text. Every instance field except id is marked @Transient, so JPA neither reads
 * nor writes them through this class; they hold only what the constructors or setters put there.
 * Equality and hashing rest on id alone.
 */
package com.dorvatix.dao.filtering.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "da_funnel")
public class Funnel extends PreProcess implements Serializable
{
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;
    @Basic(optional = false)
    @Column(name = "name")
    @Transient
    private String name;
    @Basic(optional = false)
    @Column(name = "websiteid")
    @Transient
    private int websiteid;
    /**
     * type, share, ignored, status and liveReport are shorts that default to 0 on a new instance.
     */
    @Basic(optional = false)
    @Column(name = "type")
    @Transient
    private short type;
    @Basic(optional = false)
    @Column(name = "externalid")
    @Transient
    private long externalid;
    /**
     * createby and createat are Integer rather than int, so they can be null, unlike the primitive
     * fields that default to 0.
     */
    @Column(name = "createby")
    @Transient
    private Integer createby;
    @Basic(optional = false)
    @Column(name = "share")
    @Transient
    private short share;
    @Column(name = "createat")
    @Transient
    private Integer createat;
    @Column(name = "description")
    @Transient
    private String description;
    @Column(name = "criteriakey")
    @Transient
    private String criteriakey;
    @Basic(optional = false)
    @Column(name = "ignored")
    @Transient
    private short ignored;
    @Basic(optional = false)
    @Column(name = "status")
    @Transient
    private short status;
    @Basic(optional = false)
    @Column(name = "message")
    @Transient
    private String message;
    @Basic(optional = false)
    @Column(name = "liveReport")
    @Transient
    private short liveReport;
    @Basic(optional = false)
    @Lob
    @Column(name = "query")
    @Transient
    private String query;

    /**
     * No-argument constructor used by JPA; id stays null.
     */
    public Funnel()
    {
    }

    /**
     * Sets only id; every transient field keeps its default.
     */
    public Funnel(Long id)
    {
        this.id = id;
    }

    /**
     * createby, createat, description and criteriakey are not parameters here and stay null.
     */
    public Funnel(Long id, String name, int websiteid, short type, long externalid, short share, short ignored, short status, String message, short liveReport, String query, int processFinished)
    {
        this.id = id;
        this.name = name;
        this.websiteid = websiteid;
        this.type = type;
        this.externalid = externalid;
        this.share = share;
        this.ignored = ignored;
        this.status = status;
        this.message = message;
        this.liveReport = liveReport;
        this.query = query;
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getWebsiteid()
    {
        return websiteid;
    }

    public void setWebsiteid(int websiteid)
    {
        this.websiteid = websiteid;
    }

    public short getType()
    {
        return type;
    }

    public void setType(short type)
    {
        this.type = type;
    }

    public long getExternalid()
    {
        return externalid;
    }

    public void setExternalid(long externalid)
    {
        this.externalid = externalid;
    }

    public Integer getCreateby()
    {
        return createby;
    }

    public void setCreateby(Integer createby)
    {
        this.createby = createby;
    }

    public short getShare()
    {
        return share;
    }

    public void setShare(short share)
    {
        this.share = share;
    }

    public Integer getCreateat()
    {
        return createat;
    }

    public void setCreateat(Integer createat)
    {
        this.createat = createat;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getCriteriakey()
    {
        return criteriakey;
    }

    public void setCriteriakey(String criteriakey)
    {
        this.criteriakey = criteriakey;
    }

    public short getIgnored()
    {
        return ignored;
    }

    public void setIgnored(short ignored)
    {
        this.ignored = ignored;
    }

    public short getStatus()
    {
        return status;
    }

    public void setStatus(short status)
    {
        this.status = status;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public short getLiveReport()
    {
        return liveReport;
    }

    public void setLiveReport(short liveReport)
    {
        this.liveReport = liveReport;
    }

    public String getQuery()
    {
        return query;
    }

    public void setQuery(String query)
    {
        this.query = query;
    }

    @Override
    public int hashCode()
    {
        // The hash is id's hash, or 0 while id is null, which matches equals.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Funnel))
        {
            return false;
        }
        Funnel other = (Funnel) object;
        // Two funnels with null ids compare equal; otherwise the ids must match, whatever the
        // transient fields hold.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.decibel.decibellinsight.dao.filtering.entities.Funnel[ id=" + id + " ]";
    }

}

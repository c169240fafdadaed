/*
 * Maps one row of da_channel to a JPA entity with four persisted columns and two transient fields
 * that carry per-lookup results. Equality and hashing rest on id alone, and the application
 * assigns that id, because no generation strategy is declared.
 */
package com.dorvatix.dao.filtering.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Traffic channel rule of da_channel. rgx holds one rule per line: a pattern, optionally followed
 * by a space and the query parameter that carries the keyword. keyword and searchPosition are
 * not columns: ChannelDAO sets them for the page view being classified.
 */
@Entity
@Table(name = "da_channel")
public class Channel implements Serializable
{
    /**
     * Serialization version; change it only when the serialized form of the fields changes
     * incompatibly.
     */
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    @Basic(optional = false)
    @Column(name = "name")
    private String name;
    @Column(name = "type")
    private String type;
    @Basic(optional = false)
    @Column(name = "rgx", length = 2048)
    private String rgx;
    @Transient
    private String keyword;
    @Transient
    private int searchPosition;

    public Channel()
    {
    }

    public Channel(Integer id)
    {
        this.id = id;
    }

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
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

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getRgx()
    {
        return rgx;
    }

    public void setRgx(String rgx)
    {
        this.rgx = rgx;
    }

    public String getKeyword()
    {
        return keyword;
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    public int getSearchPosition()
    {
        return searchPosition;
    }

    public void setSearchPosition(int searchPosition)
    {
        this.searchPosition = searchPosition;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        // The hash is 0 for a channel without an id and the id's own value otherwise, e.g. id 7
        // hashes to 7, which matches equals, since equals also looks only at id.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof Channel))
        {
            return false;
        }
        Channel other = (Channel) object;
        // Returns false when exactly one id is null or the ids differ; two channels that both have
        // a null id count as equal, and rgx, name and the transient fields never take part.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.dorvatix.dao.filtering.entities.Channel[ id=" + id + " ]";
    }

}

/*
 * JPA entity pairing an error text with its hash column under a database-generated Integer id.
 * Equality and hashing use only the id, not content or hash, so two objects holding the same text
 * but different ids are not equal.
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
 * Application error text of da_application_error, deduplicated by the MD5 of its content (hash).
 * The id is generated on insert.
 */
@Entity
@PropertyTable
@Table(name = "da_application_error")
public class ApplicationError implements Serializable
{
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    /**
     * The mapping caps content at 65535; this class neither checks nor trims the text.
     */
    @Basic(optional = false)
    @Column(name = "content", length = 65535)
    private String content;
    /**
     * setContent does not recompute it, so whoever changes content must also set a matching hash.
     */
    @Basic(optional = false)
    @Column(name = "hash")
    private String hash;

    public ApplicationError()
    {
    }

    public ApplicationError(Integer id)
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

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getHash()
    {
        return hash;
    }

    public void setHash(String hash)
    {
        this.hash = hash;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        // Objects without an id all hash to 0 and, by equals below, are all equal to each other.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof ApplicationError))
        {
            return false;
        }
        ApplicationError other = (ApplicationError) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.dorvatix.dao.filtering.entities.ApplicationError[ id=" + id + " ]";
    }

}

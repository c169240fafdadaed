/*
 * Maps one row of da_classification to a JPA entity whose id the database assigns on insert;
 * equals and hashCode compare that id only, not name or taxonomy.
 */
package com.dorvatix.dao.filtering.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Named value of a taxonomy (browser, OS, language, channel, ...) in da_classification, account
 * level. The id is generated on insert and cached as an Integer.
 */
@Entity
@Table(name = "da_classification")
public class Classification implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY leaves id null on a new instance until the insert runs, and hashCode then moves
     * from 0 to the id's hash, so an unsaved instance should not be held in a hash-based set or
     * used as a map key across its insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    @Basic(optional = false)
    @Column(name = "name")
    private String name;
    /**
     * taxonomyId is a boxed Integer marked required by optional = false, yet a new instance holds
     * null here until it is set.
     */
    @Basic(optional = false)
    @Column(name = "taxonomy_id")
    private Integer taxonomyId;
    /**
     * Last time the classification was used, in Unix seconds.
     */
    @Basic(optional = false)
    @Column(name = "last_usage")
    private int lastUsage;

    public Classification()
    {
    }

    public Classification(Integer id)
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

    public Integer getTaxonomyId()
    {
        return taxonomyId;
    }

    public void setTaxonomyId(Integer taxonomyId)
    {
        this.taxonomyId = taxonomyId;
    }

    public int getLastUsage()
    {
        return lastUsage;
    }

    public void setLastUsage(int lastUsage)
    {
        this.lastUsage = lastUsage;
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
        if (!(object instanceof Classification))
        {
            return false;
        }
        Classification other = (Classification) object;
        // Two null ids give true, one null id gives false, and otherwise Integer.equals decides;
        // e.g. ids 3 and 3 match even when the names differ.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.dorvatix.dao.filtering.entities.Classification[ id=" + id + " ]";
    }

}

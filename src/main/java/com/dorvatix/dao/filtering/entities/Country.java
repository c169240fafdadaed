/*
 * Maps da_country read-only with a primitive int id, so equality and hashing use plain int
 * comparison, and a new instance starts at id 0.
 */
package com.dorvatix.dao.filtering.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Country of da_country, looked up by its code. Read only; id 0 stands for an unknown country.
 */
@Entity
@Table(name = "da_country")
public class Country implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * The id is a primitive with no generation strategy; it comes from the row or the constructor,
     * and a Country built with the no-arg constructor has id 0.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "id")
    private int id;
    @Basic(optional = false)
    @Column(name = "code")
    private String code;
    @Basic(optional = false)
    @Column(name = "name")
    private String name;

    public Country()
    {
    }

    public Country(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        // The hash is the id itself, e.g. id 76 hashes to 76, which is consistent with equals,
        // since equals compares only the ids with !=.
        hash += id;
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof Country))
        {
            return false;
        }
        Country other = (Country) object;
        if (this.id != other.id)
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.dorvatix.dao.filtering.entities.Country[ id=" + id + " ]";
    }

}

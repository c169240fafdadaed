/*
 * JPA entity whose identity rests entirely on its Long id, which the database assigns through
 * IDENTITY generation; hashCode and equals read only that id.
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
 * Row of da_alert. AlertDAO uses only the generic operations; only the id is mapped.
 */
@Entity
@Table(name = "da_alert")
public class Alert implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Null until a value is assigned, since the database produces it on insert and the no-argument
     * constructor leaves it unset.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;

    public Alert()
    {
    }

    public Alert(Long id)
    {
        this.id = id;
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        // A null id hashes to 0, so every Alert without an id lands in the same bucket.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof Alert))
        {
            return false;
        }
        Alert other = (Alert) object;
        // Two Alerts with null ids are equal, while a null id never matches a set one.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.dorvatix.dao.filtering.entities.Alert[ id=" + id + " ]";
    }

}

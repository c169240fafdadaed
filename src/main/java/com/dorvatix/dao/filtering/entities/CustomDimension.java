/*
 * Maps one row of da_custom_dimension to a JPA entity whose id the database generates. equals and
 * hashCode look only at that id, so two rows with the same website and name but different ids are
 * different objects.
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
 * Custom dimension of da_custom_dimension, looked up by website and name. choiceList holds the
 * allowed values, comma separated.
 */
@Entity
@Table(name = "da_custom_dimension")
public class CustomDimension implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY leaves id null until the insert. Before that hashCode is 0 and afterwards it is the
     * id's value, so an unsaved instance should not sit in a hash-based collection across its
     * insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    /**
     * websiteId and slot are primitives, so a new instance holds 0 for both until set; the column
     * is named websiteId exactly as written, in camel case.
     */
    @Basic(optional = false)
    @Column(name = "websiteId")
    private int websiteId;
    @Basic(optional = false)
    @Column(name = "name")
    private String name;
    @Basic(optional = false)
    @Column(name = "scope")
    private String scope;
    @Basic(optional = false)
    @Column(name = "type")
    private String type;
    @Basic(optional = false)
    @Column(name = "slot")
    private int slot;
    /**
     * choiceList is the only column here without optional = false, so it may be null; length 2048
     * sizes the column when the schema is generated from these annotations.
     */
    @Column(name = "choiceList", length = 2048)
    private String choiceList;

    public CustomDimension()
    {
    }

    public CustomDimension(Integer id)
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

    public int getWebsiteId()
    {
        return websiteId;
    }

    public void setWebsiteId(int websiteId)
    {
        this.websiteId = websiteId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getScope()
    {
        return scope;
    }

    public void setScope(String scope)
    {
        this.scope = scope;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public int getSlot()
    {
        return slot;
    }

    public void setSlot(int slot)
    {
        this.slot = slot;
    }

    public String getChoiceList()
    {
        return choiceList;
    }

    public void setChoiceList(String choiceList)
    {
        this.choiceList = choiceList;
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
        if (!(object instanceof CustomDimension))
        {
            return false;
        }
        CustomDimension other = (CustomDimension) object;
        // Null ids on both sides compare equal, a single null id does not, and otherwise
        // Integer.equals decides; e.g. id 12 against id 12 is true whatever the names.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.dorvatix.dao.filtering.entities.CustomDimension[ id=" + id + " ]";
    }

}

/*
 * Maps a form field to da_formelement, linked to its form only by the numeric formid; the database
 * assigns the Long id, and equality and hashing use that id alone.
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
 * Field of a form (da_formelement), identified by form and selector. FormelementDAO cuts the
 * selector to 250 characters and title, name and diid to 120. The id is generated on insert.
 */
@Entity
@PropertyTable
@Table(name = "da_formelement")
public class FormElement implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY leaves id null until the insert, so hashCode is 0 before the insert and the id's
     * hash after it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;
    /**
     * formid is a primitive long, not a JPA relationship, so a FormElement loads without its Form,
     * and a new instance points at 0 until it is set.
     */
    @Basic(optional = false)
    @Column(name = "formid")
    private long formid;
    /**
     * selector, title, name, type and diid use the default column length of 255 and are all marked
     * required, so each needs a value before persisting.
     */
    @Basic(optional = false)
    @Column(name = "selector")
    private String selector;
    @Basic(optional = false)
    @Column(name = "title")
    private String title;
    @Basic(optional = false)
    @Column(name = "name")
    private String name;
    @Basic(optional = false)
    @Column(name = "type")
    private String type;
    @Basic(optional = false)
    @Column(name = "diid")
    private String diid;

    public FormElement()
    {
    }

    public FormElement(Long id)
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

    public long getFormid()
    {
        return formid;
    }

    public void setFormid(long formid)
    {
        this.formid = formid;
    }

    public String getSelector()
    {
        return selector;
    }

    public void setSelector(String selector)
    {
        this.selector = selector;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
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

    public String getDiid()
    {
        return diid;
    }

    public void setDiid(String diid)
    {
        this.diid = diid;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        // 0 while id is null; after the insert it is Long.hashCode of the id, e.g. id 300 gives
        // 300.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof FormElement))
        {
            return false;
        }
        FormElement other = (FormElement) object;
        // True for two null ids or for equal Long ids; the selector and the form are never
        // compared.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.dorvatix.dao.filtering.entities.FormElement[ id=" + id + " ]";
    }

}

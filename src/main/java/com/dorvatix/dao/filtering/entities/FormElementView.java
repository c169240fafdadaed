/*
 * Maps one interaction to da_formelement_view, linking a form element and a form view by plain
 * long ids and recording the time as an int; the database generates the id that equality and
 * hashing use.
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
 * Interaction with a form element (formelementid) within a form view (formviewid), in
 * da_formelement_view. The id is generated on insert.
 */
@Entity
@PropertyTable
@Table(name = "da_formelement_view")
public class FormElementView implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY leaves id null until the insert, and hashCode follows it from 0 to the id's hash.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;
    /**
     * Both references are primitive longs without JPA relationships, so loading a row loads
     * neither the FormElement nor the FormView, and a new instance holds 0 in each.
     */
    @Basic(optional = false)
    @Column(name = "formelementid")
    private long formelementid;
    @Basic(optional = false)
    @Column(name = "formviewid")
    private long formviewid;
    /**
     * curtime is an int here while FormView uses an Integer, so a new FormElementView reads 0,
     * never null.
     */
    @Basic(optional = false)
    @Column(name = "curtime")
    private int curtime;

    public FormElementView()
    {
    }

    public FormElementView(Long id)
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

    public long getFormelementid()
    {
        return formelementid;
    }

    public void setFormelementid(long formelementid)
    {
        this.formelementid = formelementid;
    }

    public long getFormviewid()
    {
        return formviewid;
    }

    public void setFormviewid(long formviewid)
    {
        this.formviewid = formviewid;
    }

    public int getCurtime()
    {
        return curtime;
    }

    public void setCurtime(int curtime)
    {
        this.curtime = curtime;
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
        if (!(object instanceof FormElementView))
        {
            return false;
        }
        FormElementView other = (FormElementView) object;
        // Null ids on both sides match; otherwise Long.equals decides.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.dorvatix.dao.filtering.entities.FormElementView[ id=" + id + " ]";
    }

}

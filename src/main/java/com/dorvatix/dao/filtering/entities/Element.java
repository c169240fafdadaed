/*
 * Maps a page element to da_element with a Long id generated by the database; equals and hashCode
 * compare that id, not the pair of page and element id.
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
 * Page element of da_element: the normalised element id (#id or di-id-...) on a page. The id is
 * generated on insert and cached as a Long.
 */
@Entity
@PropertyTable
@Table(name = "da_element")
public class Element implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * id stays null until the insert and then follows Long.hashCode, e.g. id 1000 hashes to 1000.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;
    /**
     * pageid is a primitive int while the key is a Long; a new instance holds pageid 0 and
     * elementid null, and elementid is marked required.
     */
    @Basic(optional = false)
    @Column(name = "pageid")
    private int pageid;
    @Basic(optional = false)
    @Column(name = "elementid")
    private String elementid;

    public Element()
    {
    }

    public Element(Long id)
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

    public int getPageid()
    {
        return pageid;
    }

    public void setPageid(int pageid)
    {
        this.pageid = pageid;
    }

    public String getElementid()
    {
        return elementid;
    }

    public void setElementid(String elementid)
    {
        this.elementid = elementid;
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
        if (!(object instanceof Element))
        {
            return false;
        }
        Element other = (Element) object;
        // Two unsaved elements with null ids count as equal; otherwise Long.equals decides, so the
        // same elementid on two rows with different ids is unequal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.dorvatix.dao.filtering.entities.Element[ id=" + id + " ]";
    }

}

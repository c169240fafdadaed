/*
 * Links a form error to the session, form view, form and form element view in which it was seen,
 * stored in da_form_error_view with a database-generated id. The formerrorid and sessionid fields
 * carry @RetentionJoinColumn annotations naming the id column of da_form_error and da_session
 * respectively. Equality and hashing rest on the generated id alone, so an instance's identity
 * only settles after insert.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;
import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@PropertyTable
@Table(name = "da_form_error_view")
public class FormErrorView implements Serializable
{
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;
    /**
     * The boxed Long fields start as null, so each must be set before persisting these
     * non-optional columns.
     */
    @Basic(optional = false)
    @Column(name = "formerrorid")
    @RetentionJoinColumn(column = "id", table = "da_form_error")
    private Long formerrorid;
    @Basic(optional = false)
    @Column(name = "sessionid")
    @RetentionJoinColumn(column = "id", table = "da_session")
    private Long sessionid;
    @Basic(optional = false)
    @Column(name = "formviewid")
    private Long formviewid;
    @Basic(optional = false)
    @Column(name = "formid")
    private Long formid;
    @Basic(optional = false)
    @Column(name = "formelementviewid")
    private Long formelementviewid;

    public FormErrorView()
    {
    }

    public FormErrorView(Long id)
    {
        this.id = id;
    }

    /**
     * Fills every column, including id, from the arguments in declaration order.
     */
    public FormErrorView(Long id, Long formerrorid, Long sessionid, Long formviewid, Long formid, Long formelementviewid)
    {
        this.id = id;
        this.formerrorid = formerrorid;
        this.sessionid = sessionid;
        this.formviewid = formviewid;
        this.formid = formid;
        this.formelementviewid = formelementviewid;
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public Long getFormerrorid()
    {
        return formerrorid;
    }

    public void setFormerrorid(Long formerrorid)
    {
        this.formerrorid = formerrorid;
    }

    public Long getSessionid()
    {
        return sessionid;
    }

    public void setSessionid(Long sessionid)
    {
        this.sessionid = sessionid;
    }

    public Long getFormviewid()
    {
        return formviewid;
    }

    public void setFormviewid(Long formviewid)
    {
        this.formviewid = formviewid;
    }

    public Long getFormid()
    {
        return formid;
    }

    public void setFormid(Long formid)
    {
        this.formid = formid;
    }

    public Long getFormelementviewid()
    {
        return formelementviewid;
    }

    public void setFormelementviewid(Long formelementviewid)
    {
        this.formelementviewid = formelementviewid;
    }

    @Override
    public int hashCode()
    {
        // Uses only id and gives 0 while id is null. Because the hash changes once the insert
        // assigns the id, an instance placed in a hash-based set before insert is found under a
        // different hash afterwards.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof FormErrorView))
        {
            return false;
        }
        FormErrorView other = (FormErrorView) object;
        // Two instances with null ids compare equal, and a null id never equals a set one;
        // otherwise the two Long values are compared.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.decibel.decibellinsight.dao.filtering.entities.FormErrorView[ id=" + id + " ]";
    }

}

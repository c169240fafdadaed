/*
 * Composite key pairing a page id with a form id; the form id carries @RetentionJoinColumn naming
 * the id column of da_form. Both parts are primitive longs, so neither is ever null and equals
 * compares them directly.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class FormPagePK implements Serializable
{
    @Basic(optional = false)
    @Column(name = "pageid")
    private long pageid;
    @Basic(optional = false)
    @Column(name = "formid")
    @RetentionJoinColumn(column = "id", table = "da_form")
    private long formid;

    /**
     * No-argument constructor for JPA; both ids start at 0.
     */
    public FormPagePK()
    {
    }

    public FormPagePK(long pageid, long formid)
    {
        this.pageid = pageid;
        this.formid = formid;
    }

    public long getPageid()
    {
        return pageid;
    }

    public void setPageid(long pageid)
    {
        this.pageid = pageid;
    }

    public long getFormid()
    {
        return formid;
    }

    public void setFormid(long formid)
    {
        this.formid = formid;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        // Casting each long to int keeps only its low 32 bits before summing. For example, pageid
        // 5 and formid 7 give 12, the same as pageid 7 and formid 5, which equals still tells
        // apart.
        hash += (int) pageid;
        hash += (int) formid;
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof FormPagePK))
        {
            return false;
        }
        FormPagePK other = (FormPagePK) object;
        if (this.pageid != other.pageid)
        {
            return false;
        }
        if (this.formid != other.formid)
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.decibel.decibellinsight.dao.filtering.entities.FormPagePK[ pageid=" + pageid + ", formid=" + formid + " ]";
    }

}

/*
 * Records that a form appears on a page as one row of da_form_page, whose only content is the
 * embedded pair of page id and form id. The convenience constructor builds that key from the two
 * ids. equals and hashCode delegate to the key, so two links for the same page and form are the
 * same entity.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@PropertyTable
@Table(name = "da_form_page")
public class FormPage implements Serializable
{
    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected FormPagePK formPagePK;

    public FormPage()
    {
    }

    public FormPage(FormPagePK formPagePK)
    {
        this.formPagePK = formPagePK;
    }

    /**
     * The arguments are page id then form id, in the same order as the key's constructor.
     */
    public FormPage(long pageid, long formid)
    {
        this.formPagePK = new FormPagePK(pageid, formid);
    }

    public FormPagePK getFormPagePK()
    {
        return formPagePK;
    }

    public void setFormPagePK(FormPagePK formPagePK)
    {
        this.formPagePK = formPagePK;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        hash += (formPagePK != null ? formPagePK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof FormPage))
        {
            return false;
        }
        FormPage other = (FormPage) object;
        // Two instances whose keys are both null also yield true.
        if ((this.formPagePK == null && other.formPagePK != null) || (this.formPagePK != null && !this.formPagePK.equals(other.formPagePK)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.decibel.decibellinsight.dao.filtering.entities.FormPage[ formPagePK=" + formPagePK + " ]";
    }

}

/*
 * Maps one view of a form to da_form_view, recording where and when the form was seen in plain
 * numeric columns with no JPA relationships. The database assigns the Long id, and equals and
 * hashCode use that id alone.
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
 * View of a form (formid) in a session and page view, in da_form_view. completed is 1 once the
 * form was submitted; errors counts the validation errors. The id is generated on insert.
 */
@Entity
@PropertyTable
@Table(name = "da_form_view")
public class FormView implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY leaves id null on a new FormView, so hashCode is 0 until the insert fills the id;
     * unsaved views should stay out of hash-based sets across the insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;
    /**
     * pageviewid, pageid, sessionid and formid are primitive longs, not relationships, so a new
     * FormView holds 0 in each until they are set.
     */
    @Basic(optional = false)
    @Column(name = "pageviewid")
    private long pageviewid;
    @Basic(optional = false)
    @Column(name = "pageid")
    private long pageid;
    @Basic(optional = false)
    @Column(name = "sessionid")
    private long sessionid;
    /**
     * curtime is a boxed Integer, unlike the primitive columns around it: a new FormView holds
     * null here even though optional = false marks the column required.
     */
    @Basic(optional = false)
    @Column(name = "curtime")
    private Integer curtime;
    @Basic(optional = false)
    @Column(name = "formid")
    private long formid;
    /**
     * completed and errors start at 0, so a fresh view reads as not submitted and with no errors
     * until they are set.
     */
    @Basic(optional = false)
    @Column(name = "completed")
    private int completed;
    @Basic(optional = false)
    @Column(name = "errors")
    private int errors;

    public FormView()
    {
    }

    public FormView(Long id)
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

    public long getPageviewid()
    {
        return pageviewid;
    }

    public void setPageviewid(long pageviewid)
    {
        this.pageviewid = pageviewid;
    }

    public long getPageid()
    {
        return pageid;
    }

    public void setPageid(long pageid)
    {
        this.pageid = pageid;
    }

    public long getSessionid()
    {
        return sessionid;
    }

    public void setSessionid(long sessionid)
    {
        this.sessionid = sessionid;
    }

    public Integer getCurtime()
    {
        return curtime;
    }

    public void setCurtime(Integer curtime)
    {
        this.curtime = curtime;
    }

    public long getFormid()
    {
        return formid;
    }

    public void setFormid(long formid)
    {
        this.formid = formid;
    }

    public int getCompleted()
    {
        return completed;
    }

    public void setCompleted(int completed)
    {
        this.completed = completed;
    }

    public int getErrors()
    {
        return errors;
    }

    public void setErrors(int errors)
    {
        this.errors = errors;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        // 0 while unsaved, otherwise Long.hashCode of the id, e.g. id 88 gives 88.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof FormView))
        {
            return false;
        }
        FormView other = (FormView) object;
        // Null on both sides matches, and otherwise Long.equals decides; the form, session and
        // counters never take part.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.dorvatix.dao.filtering.entities.FormView[ id=" + id + " ]";
    }

}

/*
 * JPA entity for one detected behaviour on a page view: identifying columns (session, page view,
 * type, start time, website), a session start time and duration, an optional value and an optional
 * X/Y box, plus three validation values carried along only from reads. The five-argument
 * constructor fills just the lookup fields and value and leaves the rest to setters. Equality and
 * hashing rely only on the generated id, so Behaviour objects without an id all compare equal.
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
import javax.persistence.Transient;

/**
 * Behaviour detected on a page view (da_behaviour), keyed by session, page view, type and start
 * time. The id is generated on insert; minX, maxX, minY and maxY stay null unless set.
 */
@Entity
@PropertyTable
@Table(name = "da_behaviour")
public class Behaviour implements Serializable
{
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;
    /**
     * sessionId and pageViewId are Integer while the other required fields are primitive int, so
     * only these two can be null in Java even though their columns are marked non-optional.
     */
    @Basic(optional = false)
    @Column(name = "sessionid")
    private Integer sessionId;
    @Basic(optional = false)
    @Column(name = "pageviewid")
    private Integer pageViewId;
    @Basic(optional = false)
    @Column(name = "type")
    private String type;
    /**
     * The behaviour's offset; BehaviourDAO matches it against this column.
     */
    @Basic(optional = false)
    @Column(name = "starttime")
    private int starttime;
    /**
     * One of only eight fields without optional = false: value, the four bounds and the three
     * validation fields may all be null.
     */
    @Column(name = "value")
    private Integer value;
    @Basic(optional = false)
    @Column(name = "websiteid")
    private int websiteid;
    /**
     * sessionstarttime and duration are required columns, but the five-argument constructor never
     * sets them, so they stay 0 unless a setter runs.
     */
    @Basic(optional = false)
    @Column(name = "sessionstarttime")
    private int sessionstarttime;
    @Basic(optional = false)
    @Column(name = "duration")
    private int duration;
    /**
     * The four bounds are independent Integers; nothing here checks that minX is at most maxX or
     * that all four are set together.
     */
    @Column(name = "minx")
    private Integer minX;
    @Column(name = "maxx")
    private Integer maxX;
    @Column(name = "miny")
    private Integer minY;
    @Column(name = "maxy")
    private Integer maxY;
    /**
     * validated, validationtime and validationid come from the join with
     * da_behaviour_validation in BehaviourDAO.getSessionBehaviours. They are read but
     * never written (null when the user has not validated the behaviour).
     */
    @Column(name = "validated")
    @Transient
    private Integer validated;
    @Column(name = "validationtime")
    @Transient
    private Integer validationtime;
    @Column(name = "validationid")
    @Transient
    private Long validationid;

    public Behaviour()
    {
    }

    public Behaviour(Long id)
    {
        this.id = id;
    }

    /**
     * Fills session, page view, type, start time and value; websiteid, sessionstarttime and
     * duration stay 0, and the bounds and validation fields stay null. For example, new
     * Behaviour(12, 34, "x", 500, null) has starttime 500, value null and websiteid 0.
     */
    public Behaviour(Integer sessionId, Integer pageViewId, String type, int starttime, Integer value)
    {
        this.sessionId = sessionId;
        this.pageViewId = pageViewId;
        this.type = type;
        this.starttime = starttime;
        this.value = value;
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public Integer getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(Integer sessionId)
    {
        this.sessionId = sessionId;
    }

    public Integer getPageViewId()
    {
        return pageViewId;
    }

    public void setPageViewId(Integer pageViewId)
    {
        this.pageViewId = pageViewId;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public int getStarttime()
    {
        return starttime;
    }

    public void setStarttime(int starttime)
    {
        this.starttime = starttime;
    }

    public Integer getValue()
    {
        return value;
    }

    public void setValue(Integer value)
    {
        this.value = value;
    }

    public int getWebsiteid()
    {
        return websiteid;
    }

    public void setWebsiteid(int websiteid)
    {
        this.websiteid = websiteid;
    }

    public int getSessionstarttime()
    {
        return sessionstarttime;
    }

    public void setSessionstarttime(int sessionstarttime)
    {
        this.sessionstarttime = sessionstarttime;
    }

    public int getDuration()
    {
        return duration;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public Integer getMinX()
    {
        return minX;
    }

    public void setMinX(Integer minX)
    {
        this.minX = minX;
    }

    public Integer getMaxX()
    {
        return maxX;
    }

    public void setMaxX(Integer maxX)
    {
        this.maxX = maxX;
    }

    public Integer getMinY()
    {
        return minY;
    }

    public void setMinY(Integer minY)
    {
        this.minY = minY;
    }

    public Integer getMaxY()
    {
        return maxY;
    }

    public void setMaxY(Integer maxY)
    {
        this.maxY = maxY;
    }

    public Integer getValidated()
    {
        return validated;
    }

    public void setValidated(Integer validated)
    {
        this.validated = validated;
    }

    public Integer getValidationtime()
    {
        return validationtime;
    }

    public void setValidationtime(Integer validationtime)
    {
        this.validationtime = validationtime;
    }

    public Long getValidationid()
    {
        return validationid;
    }

    public void setValidationid(Long validationid)
    {
        this.validationid = validationid;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        // Objects without an id hash to 0; once ids are set, two objects for the same row hash
        // alike whatever their other fields hold.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof Behaviour))
        {
            return false;
        }
        Behaviour other = (Behaviour) object;
        // Compares ids only: two objects with the same session, page view, type and start time but
        // different ids are not equal, while two with null ids are.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.dorvatix.dao.filtering.entities.Behaviour[ id=" + id + " ]";
    }

}

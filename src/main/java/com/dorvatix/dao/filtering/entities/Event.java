package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Session event of da_event. For a goal, type is "Goal" and id is the goal type id, set by the
 * caller: id is not generated and not unique per row.
 */
@Entity
@PropertyTable
@Table(name = "da_event")
public class Event implements Serializable
{
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;
    @Basic(optional = false)
    @Column(name = "sessionid")
    private long sessionid;
    @Basic(optional = false)
    @Column(name = "type")
    private String type;
    @Basic(optional = false)
    @Column(name = "curtime")
    private int curtime;

    public Event()
    {
    }

    public Event(Long id)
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

    public long getSessionid()
    {
        return sessionid;
    }

    public void setSessionid(long sessionid)
    {
        this.sessionid = sessionid;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public int getCurtime()
    {
        return curtime;
    }

    public void setCurtime(int curtime)
    {
        this.curtime = curtime;
    }

}

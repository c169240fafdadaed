/*
 * Holds a copy of one Behaviour row. The constructor copies each of the entity's fifteen values
 * into its own field, and from then on the bean changes only through its own setters. The
 * no-argument constructor leaves the reference fields null and the int fields zero, ready to be
 * filled by setters.
 */
package com.dorvatix.services.files.beans;

import com.dorvatix.dao.filtering.entities.Behaviour;

/**
 * One behaviour of a journey with the current user's validation of it, as getSessionBehaviours
 * reads it. The validation fields are null when the user has not validated the behaviour.
 */
public class Validation
{
    /**
     * The identifiers are boxed, so each can hold null. id is a Long while sessionId and
     * pageViewId are Integer, and their setters take the same types.
     */
    private Long id;
    private Integer sessionId;
    private Integer pageViewId;
    private String type;
    /**
     * starttime, sessionstarttime and duration are primitive ints. An unset value therefore reads
     * as 0 rather than null, and a caller cannot tell a missing time from a zero one.
     */
    private int starttime;
    private Integer value;
    private int sessionstarttime;
    private int duration;
    /**
     * The four bounds are boxed and set independently. Nothing here checks that minX is at most
     * maxX or that minY is at most maxY.
     */
    private Integer minX;
    private Integer maxX;
    private Integer minY;
    private Integer maxY;
    private Integer validated;
    private Integer validationtime;
    private Long validationid;

    public Validation()
    {
    }

    /**
     * The argument must be non-null: the first getter call on a null behaviour throws
     * NullPointerException before any field is set.
     */
    public Validation(Behaviour behaviour)
    {
        id = behaviour.getId();
        sessionId = behaviour.getSessionId();
        pageViewId = behaviour.getPageViewId();
        type = behaviour.getType();
        starttime = behaviour.getStarttime();
        value = behaviour.getValue();
        sessionstarttime = behaviour.getSessionstarttime();
        duration = behaviour.getDuration();
        minX = behaviour.getMinX();
        maxX = behaviour.getMaxX();
        minY = behaviour.getMinY();
        maxY = behaviour.getMaxY();
        validated = behaviour.getValidated();
        validationtime = behaviour.getValidationtime();
        validationid = behaviour.getValidationid();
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

    /**
     * No rule here ties this to starttime or duration; each value is stored exactly as given.
     */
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
}

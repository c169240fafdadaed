/*
 * Maps one row of the da_session table to a JPA entity. Each column field is a non-optional basic
 * mapping with a plain getter and setter, and three fields marked Transient carry per-instance
 * working state that the provider never stores. The id comes from a database identity column, so a
 * new instance holds a null id until its row is inserted. Equality, hashing and the text form rest
 * only on that id, so two instances with the same id are equal whatever their other columns hold.
 * Several integer columns carry RetentionJoinColumn annotations that name the id column of another
 * table.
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
import javax.persistence.Transient;

@Entity
@PropertyTable
@Table(name = "da_session")
public class Session implements Serializable
{

    /**
     * Fixed at 1; changing it makes instances serialized under the old value fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Boxed Long so that null can mark an instance whose row has not been inserted yet. With
     * IDENTITY the database's auto-increment column picks the value and the provider copies it
     * back only after the insert, so code that reads the id, hashes or compares instances before
     * then sees null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;
    /**
     * Like every column below, this is declared non-optional to the provider. Primitive fields
     * that are never set are written as 0, or 0.0 for goalvalue, rather than as null.
     */
    @Basic(optional = false)
    @Column(name = "sessionid")
    private String sessionid;
    @Basic(optional = false)
    @Column(name = "websiteid")
    private int websiteid;
    @Basic(optional = false)
    @Column(name = "hostname")
    private String hostname;
    /**
     * Held as a long, unlike int columns such as leadid and useragent that carry the same kind of
     * RetentionJoinColumn annotation; this one names the id column of da_iptable.
     */
    @Basic(optional = false)
    @Column(name = "ip")
    @RetentionJoinColumn(column = "id", table="da_iptable")
    private long ip;
    @Basic(optional = false)
    @Column(name = "leadid")
    @RetentionJoinColumn(column = "id", table="da_lead")
    private int leadid;
    @Basic(optional = false)
    @Column(name = "leadstatus")
    private int leadstatus;
    @Basic(optional = false)
    @Column(name = "returnvisit")
    private int returnvisit;
    @Basic(optional = false)
    @Column(name = "visitnumber")
    private int visitnumber;
    /**
     * useragent names da_useragent, while browser, os, language and refererhost all name
     * da_classification, so those four columns point into the same table through its id column.
     */
    @Basic(optional = false)
    @Column(name = "useragent")
    @RetentionJoinColumn(column = "id", table="da_useragent")
    private int useragent;
    @Basic(optional = false)
    @Column(name = "browser")
    @RetentionJoinColumn(column = "id", table="da_classification")
    private int browser;
    @Basic(optional = false)
    @Column(name = "os")
    @RetentionJoinColumn(column = "id", table="da_classification")
    private int os;
    @Basic(optional = false)
    @Column(name = "mobile")
    private int mobile;
    @Basic(optional = false)
    @Column(name = "device")
    private int device;
    @Basic(optional = false)
    @Column(name = "flashversion")
    private String flashversion;
    @Basic(optional = false)
    @Column(name = "javaenabled")
    private int javaenabled;
    @Basic(optional = false)
    @Column(name = "language")
    @RetentionJoinColumn(column = "id", table="da_classification")
    private int language;
    @Basic(optional = false)
    @Column(name = "screenresw")
    private int screenresw;
    @Basic(optional = false)
    @Column(name = "screenresh")
    private int screenresh;
    @Basic(optional = false)
    @Column(name = "viewportw")
    private int viewportw;
    /**
     * Declared long, and so are its getter and setter, while viewportw is int; arithmetic that
     * mixes the two is carried out in long.
     */
    @Basic(optional = false)
    @Column(name = "viewporth")
    private long viewporth;
    @Basic(optional = false)
    @Column(name = "landingpageid")
    private long landingpageid;
    @Basic(optional = false)
    @Column(name = "exitpageid")
    private long exitpageid;
    @Basic(optional = false)
    @Column(name = "referer")
    private String referer;
    @Basic(optional = false)
    @Column(name = "refererhost")
    @RetentionJoinColumn(column = "id", table="da_classification")
    private int refererhost;
    @Basic(optional = false)
    @Column(name = "channel")
    private int channel;
    @Basic(optional = false)
    @Column(name = "channeltype")
    private int channeltype;
    @Basic(optional = false)
    @Column(name = "keyword")
    private String keyword;
    @Basic(optional = false)
    @Column(name = "searchposition")
    private int searchposition;
    @Basic(optional = false)
    @Column(name = "goalcount")
    private int goalcount;
    /**
     * Single-precision float, so only about seven significant decimal digits survive: for example
     * 123456.789 is held as 123456.7890625 and prints as 123456.79.
     */
    @Basic(optional = false)
    @Column(name = "goalvalue")
    private float goalvalue;
    @Basic(optional = false)
    @Column(name = "pagecount")
    private int pagecount;
    @Basic(optional = false)
    @Column(name = "starttime")
    private int starttime;
    @Basic(optional = false)
    @Column(name = "endtime")
    private int endtime;
    /**
     * The Java names differ from the column names starttime_hour and starttime_day; native SQL
     * must use the column names and JPQL the field names.
     */
    @Basic(optional = false)
    @Column(name = "starttime_hour")
    private int starttimeHour;
    @Basic(optional = false)
    @Column(name = "starttime_day")
    private int starttimeDay;
    @Basic(optional = false)
    @Column(name = "duration")
    private int duration;
    @Basic(optional = false)
    @Column(name = "focusTime")
    private int focusTime;
    @Basic(optional = false)
    @Column(name = "timeoffset")
    private int timeoffset;
    @Basic(optional = false)
    @Column(name = "country")
    private int country;
    @Basic(optional = false)
    @Column(name = "isPlayable")
    private int isPlayable;
    @Basic(optional = false)
    @Column(name = "hasError")
    private int hasError;
    @Basic(optional = false)
    @Column(name = "httpError")
    private int httpError;
    @Basic(optional = false)
    @Column(name = "formError")
    private int formError;
    @Basic(optional = false)
    @Column(name = "status")
    private int status;
    @Basic(optional = false)
    @Column(name = "journeyflags")
    private int journeyflags;
    @Basic(optional = false)
    @Column(name = "isfavourite")
    private int isfavourite;
    /**
     * Not mapped to any column, so the value is lost on reload and starts as null.
     * javax.persistence.Transient does not stop Java serialization, so this field and the two
     * flags below still travel when an instance is serialized.
     */
    @Transient
    private String browserLead;
    /**
     * Starts false on every new or reloaded instance, since the provider neither stores nor
     * restores it.
     */
    @Transient
    private boolean proccess = false;
    @Transient
    private boolean discard = false;

    /**
     * Mapping annotations sit on the fields, so the provider uses field access: it reads and
     * writes the fields directly during load and flush, and logic added to these accessors is
     * skipped by it.
     */
    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getSessionid()
    {
        return sessionid;
    }

    public void setSessionid(String sessionid)
    {
        this.sessionid = sessionid;
    }

    public int getWebsiteid()
    {
        return websiteid;
    }

    public void setWebsiteid(int websiteid)
    {
        this.websiteid = websiteid;
    }

    public String getHostname()
    {
        return hostname;
    }

    public void setHostname(String hostname)
    {
        this.hostname = hostname;
    }

    public long getIp()
    {
        return ip;
    }

    public void setIp(long ip)
    {
        this.ip = ip;
    }

    public int getLeadid()
    {
        return leadid;
    }

    public void setLeadid(int leadid)
    {
        this.leadid = leadid;
    }

    public int getLeadstatus()
    {
        return leadstatus;
    }

    public void setLeadstatus(int leadstatus)
    {
        this.leadstatus = leadstatus;
    }

    public int getReturnvisit()
    {
        return returnvisit;
    }

    public void setReturnvisit(int returnvisit)
    {
        this.returnvisit = returnvisit;
    }

    public int getVisitnumber()
    {
        return visitnumber;
    }

    public void setVisitnumber(int visitnumber)
    {
        this.visitnumber = visitnumber;
    }

    public int getUseragent()
    {
        return useragent;
    }

    public void setUseragent(int useragent)
    {
        this.useragent = useragent;
    }

    public int getBrowser()
    {
        return browser;
    }

    public void setBrowser(int browser)
    {
        this.browser = browser;
    }

    public int getOs()
    {
        return os;
    }

    public void setOs(int os)
    {
        this.os = os;
    }

    public int getMobile()
    {
        return mobile;
    }

    public void setMobile(int mobile)
    {
        this.mobile = mobile;
    }

    public int getDevice()
    {
        return device;
    }

    public void setDevice(int device)
    {
        this.device = device;
    }

    public String getFlashversion()
    {
        return flashversion;
    }

    public void setFlashversion(String flashversion)
    {
        this.flashversion = flashversion;
    }

    public int getJavaenabled()
    {
        return javaenabled;
    }

    public void setJavaenabled(int javaenabled)
    {
        this.javaenabled = javaenabled;
    }

    public int getLanguage()
    {
        return language;
    }

    public void setLanguage(int language)
    {
        this.language = language;
    }

    public int getScreenresw()
    {
        return screenresw;
    }

    public void setScreenresw(int screenresw)
    {
        this.screenresw = screenresw;
    }

    public int getScreenresh()
    {
        return screenresh;
    }

    public void setScreenresh(int screenresh)
    {
        this.screenresh = screenresh;
    }

    public int getViewportw()
    {
        return viewportw;
    }

    public void setViewportw(int viewportw)
    {
        this.viewportw = viewportw;
    }

    public long getViewporth()
    {
        return viewporth;
    }

    public void setViewporth(long viewporth)
    {
        this.viewporth = viewporth;
    }

    public long getLandingpageid()
    {
        return landingpageid;
    }

    public void setLandingpageid(long landingpageid)
    {
        this.landingpageid = landingpageid;
    }

    public long getExitpageid()
    {
        return exitpageid;
    }

    public void setExitpageid(long exitpageid)
    {
        this.exitpageid = exitpageid;
    }

    public String getReferer()
    {
        return referer;
    }

    public void setReferer(String referer)
    {
        this.referer = referer;
    }

    public int getRefererhost()
    {
        return refererhost;
    }

    public void setRefererhost(int refererhost)
    {
        this.refererhost = refererhost;
    }

    public int getChannel()
    {
        return channel;
    }

    public void setChannel(int channel)
    {
        this.channel = channel;
    }

    public int getChanneltype()
    {
        return channeltype;
    }

    public void setChanneltype(int channeltype)
    {
        this.channeltype = channeltype;
    }

    public String getKeyword()
    {
        return keyword;
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    public int getSearchposition()
    {
        return searchposition;
    }

    public void setSearchposition(int searchposition)
    {
        this.searchposition = searchposition;
    }

    public int getGoalcount()
    {
        return goalcount;
    }

    public void setGoalcount(int goalcount)
    {
        this.goalcount = goalcount;
    }

    public float getGoalvalue()
    {
        return goalvalue;
    }

    public void setGoalvalue(float goalvalue)
    {
        this.goalvalue = goalvalue;
    }

    public int getPagecount()
    {
        return pagecount;
    }

    public void setPagecount(int pagecount)
    {
        this.pagecount = pagecount;
    }

    public int getStarttime()
    {
        return starttime;
    }

    public void setStarttime(int starttime)
    {
        this.starttime = starttime;
    }

    public int getEndtime()
    {
        return endtime;
    }

    public void setEndtime(int endtime)
    {
        this.endtime = endtime;
    }

    public int getStarttimeHour()
    {
        return starttimeHour;
    }

    public void setStarttimeHour(int starttimeHour)
    {
        this.starttimeHour = starttimeHour;
    }

    public int getStarttimeDay()
    {
        return starttimeDay;
    }

    /**
     * Takes a short although the field and getter are int. An int argument needs an explicit cast,
     * so a caller can only pass values in -32768..32767; the provider loads the field directly and
     * is not bound by this range.
     */
    public void setStarttimeDay(short starttimeDay)
    {
        this.starttimeDay = starttimeDay;
    }

    public int getDuration()
    {
        return duration;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public int getFocusTime()
    {
        return focusTime;
    }

    public void setFocusTime(int focusTime)
    {
        this.focusTime = focusTime;
    }

    public int getTimeoffset()
    {
        return timeoffset;
    }

    public void setTimeoffset(int timeoffset)
    {
        this.timeoffset = timeoffset;
    }

    public int getCountry()
    {
        return country;
    }

    public void setCountry(int country)
    {
        this.country = country;
    }

    public int getHasError()
    {
        return hasError;
    }

    public void setHasError(int hasError)
    {
        this.hasError = hasError;
    }

    public int getHttpError()
    {
        return httpError;
    }

    public void setHttpError(int httpError)
    {
        this.httpError = httpError;
    }

    public int getFormError()
    {
        return formError;
    }

    public void setFormError(int formError)
    {
        this.formError = formError;
    }

    public String getBrowserLead()
    {
        return browserLead;
    }

    public void setBrowserLead(String browserLead)
    {
        this.browserLead = browserLead;
    }

    public boolean isProccess()
    {
        return proccess;
    }

    public void setProccess(boolean proccess)
    {
        this.proccess = proccess;
    }

    public boolean isDiscard()
    {
        return discard;
    }

    public void setDiscard(boolean discard)
    {
        this.discard = discard;
    }

    public int getJourneyflags()
    {
        return journeyflags;
    }

    public void setJourneyflags(int journeyflags)
    {
        this.journeyflags = journeyflags;
    }

    public int getIsfavourite()
    {
        return isfavourite;
    }

    public void setIsfavourite(int isfavourite)
    {
        this.isfavourite = isfavourite;
    }

    public int getIsPlayable()
    {
        return isPlayable;
    }

    public void setIsPlayable(int isPlayable)
    {
        this.isPlayable = isPlayable;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        // Uses only the id. A null id hashes to 0, and a set id hashes as Long.hashCode, which
        // XORs the high and low 32 bits, so id 42 gives 42. The hash changes once an inserted
        // row's id is copied in, so an instance placed in a hash-based collection before insert is
        // filed under 0.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Session))
        {
            // Reached for null as well as for any non-Session argument, since instanceof is false
            // for null; subclasses of Session pass the test.
            return false;
        }
        Session other = (Session) object;
        // Two ids are equal when both are null or when Long.equals matches them. For example ids 5
        // and 5 pass, 5 and null fail on the second clause because Long.equals(null) is false, and
        // null and 5 fail on the first clause.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Only the id goes into the text, so an unsaved instance shows id=null and one with id 7
        // ends in [ id=7 ].
        return "com.decibel.dorvatix.dao.entities.DaSession[ id=" + id + " ]";
    }

}

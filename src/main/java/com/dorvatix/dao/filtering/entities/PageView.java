/*
 * JPA entity for da_page_view: a generated Long id, a session and a page column, referer and
 * method strings, and a run of int columns. Alongside these sit fragment, query and title columns
 * and a journeyflags value. Several columns carry RetentionJoinColumn annotations naming other
 * tables' id columns. Identity rests on id alone, because hashCode and equals read nothing else,
 * so two loaded views with the same id are equal whatever their other columns hold.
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
@Table(name = "da_page_view")
public class PageView implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * AUTO lets the provider pick how ids are made. A new instance has a null id until one is
     * assigned, and until then it hashes to 0.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;
    /**
     * browsertime and sessionid are long, while the columns below are int, so their values must
     * fit in 32 bits.
     */
    @Basic(optional = false)
    @Column(name = "browsertime")
    private long browsertime;
    /**
     * RetentionJoinColumn names da_session.id for this column. The same annotation on pageid,
     * fragmentId, queryId and titleId names the id column of da_page, da_page_fragment,
     * da_page_query and da_page_title.
     */
    @Basic(optional = false)
    @Column(name = "sessionid")
    @RetentionJoinColumn(table = "da_session", column = "id")
    private long sessionid;
    @Basic(optional = false)
    @Column(name = "pageid")
    @RetentionJoinColumn(table = "da_page", column = "id")
    private int pageid;
    /**
     * Length 2048 bounds what the schema allows for referer. Nothing here shortens a longer
     * string, so the database decides what happens to it.
     */
    @Basic(optional = false)
    @Column(name = "referer", length = 2048)
    private String referer;
    @Basic(optional = false)
    @Column(name = "method")
    private String method;
    @Basic(optional = false)
    @Column(name = "pagerole")
    private int pagerole;
    @Basic(optional = false)
    @Column(name = "starttime")
    private int starttime;
    @Basic(optional = false)
    @Column(name = "endtime")
    private int endtime;
    @Basic(optional = false)
    @Column(name = "focusTime")
    private int focusTime;
    @Basic(optional = false)
    @Column(name = "connTime")
    private int connTime;
    @Basic(optional = false)
    @Column(name = "downTime")
    private int downTime;
    @Basic(optional = false)
    @Column(name = "rendTime")
    private int rendTime;
    @Basic(optional = false)
    @Column(name = "waitTime")
    private int waitTime;
    @Basic(optional = false)
    @Column(name = "fireTime")
    private int fireTime;
    @Basic(optional = false)
    @Column(name = "hasError")
    private int hasError;
    @Basic(optional = false)
    @Column(name = "formError")
    private int formError;
    @Basic(optional = false)
    @Column(name = "httpError")
    private int httpError;
    @Basic(optional = false)
    @Column(name = "navType")
    private int navType;
    @Basic(optional = false)
    @Column(name = "journeyError")
    private int journeyError;
    /**
     * optional = true is only a hint, because the field is a primitive int: in Java it cannot hold
     * null, and it reads 0 when never set.
     */
    @Basic(optional = true)
    @Column(name = "fragmentid")
    @RetentionJoinColumn(column = "id", table = "da_page_fragment")
    private int fragmentId;
    @Basic(optional = true)
    @Column(name = "queryid")
    @RetentionJoinColumn(column = "id", table = "da_page_query")
    private int queryId;
    @Basic(optional = true)
    @Column(name = "titleid")
    @RetentionJoinColumn(column = "id", table = "da_page_title")
    private int titleId;
    @Basic(optional = false)
    @Column(name = "journeyflags")
    private int journeyflags;

    public PageView() {
    }

    /**
     * Sets only the id, leaving every other field at its Java default: null strings and 0 numbers.
     */
    public PageView(Long id) {
	this.id = id;
    }

    /**
     * Sets id and the seventeen required columns in declaration order, from browsertime through
     * httpError. navType, journeyError, fragmentId, queryId, titleId and journeyflags are left at
     * 0.
     */
    public PageView(Long id, long browsertime, long sessionid, int pageid, String referer, String method, int pagerole, int starttime, int endtime, int focusTime, int connTime, int downTime, int rendTime, int waitTime, int fireTime, int hasError, int formError, int httpError) {
	this.id = id;
	this.browsertime = browsertime;
	this.sessionid = sessionid;
	this.pageid = pageid;
	this.referer = referer;
	this.method = method;
	this.pagerole = pagerole;
	this.starttime = starttime;
	this.endtime = endtime;
	this.focusTime = focusTime;
	this.connTime = connTime;
	this.downTime = downTime;
	this.rendTime = rendTime;
	this.waitTime = waitTime;
	this.fireTime = fireTime;
	this.hasError = hasError;
	this.formError = formError;
	this.httpError = httpError;
    }

    /**
     * setId changes the one value that equals and hashCode use, so an instance already stored in a
     * hash set can no longer be found there after its id changes.
     */
    public Long getId() {
	return id;
    }

    public void setId(Long id) {
	this.id = id;
    }

    public long getBrowsertime() {
	return browsertime;
    }

    public void setBrowsertime(long browsertime) {
	this.browsertime = browsertime;
    }

    public long getSessionid() {
	return sessionid;
    }

    public void setSessionid(long sessionid) {
	this.sessionid = sessionid;
    }

    public int getPageid() {
	return pageid;
    }

    public void setPageid(int pageid) {
	this.pageid = pageid;
    }

    public String getReferer() {
	return referer;
    }

    public void setReferer(String referer) {
	this.referer = referer;
    }

    public String getMethod() {
	return method;
    }

    public void setMethod(String method) {
	this.method = method;
    }

    public int getPagerole() {
	return pagerole;
    }

    public void setPagerole(int pagerole) {
	this.pagerole = pagerole;
    }

    public int getStarttime() {
	return starttime;
    }

    public void setStarttime(int starttime) {
	this.starttime = starttime;
    }

    public int getEndtime() {
	return endtime;
    }

    public void setEndtime(int endtime) {
	this.endtime = endtime;
    }

    public int getFocusTime() {
	return focusTime;
    }

    public void setFocusTime(int focusTime) {
	this.focusTime = focusTime;
    }

    public int getConnTime() {
	return connTime;
    }

    public void setConnTime(int connTime) {
	this.connTime = connTime;
    }

    public int getDownTime() {
	return downTime;
    }

    public void setDownTime(int downTime) {
	this.downTime = downTime;
    }

    public int getRendTime() {
	return rendTime;
    }

    public void setRendTime(int rendTime) {
	this.rendTime = rendTime;
    }

    public int getWaitTime() {
	return waitTime;
    }

    public void setWaitTime(int waitTime) {
	this.waitTime = waitTime;
    }

    public int getFireTime() {
	return fireTime;
    }

    public void setFireTime(int fireTime) {
	this.fireTime = fireTime;
    }

    public int getHasError() {
	return hasError;
    }

    public void setHasError(int hasError) {
	this.hasError = hasError;
    }

    public int getFormError() {
	return formError;
    }

    public void setFormError(int formError) {
	this.formError = formError;
    }

    public int getHttpError() {
	return httpError;
    }

    public void setHttpError(int httpError) {
	this.httpError = httpError;
    }

    public int getNavType() {
	return navType;
    }

    public void setNavType(int navType) {
	this.navType = navType;
    }

    public int getJourneyError() {
	return journeyError;
    }

    public void setJourneyError(int journeyError) {
	this.journeyError = journeyError;
    }

    public int getFragmentId() {
	return fragmentId;
    }

    public void setFragmentId(int fragmentId) {
	this.fragmentId = fragmentId;
    }

    public int getQueryId() {
	return queryId;
    }

    public void setQueryId(int queryId) {
	this.queryId = queryId;
    }

    public int getJourneyflags() {
	return journeyflags;
    }

    public void setJourneyflags(int journeyflags) {
	this.journeyflags = journeyflags;
    }

    public int getTitleId() {
	return titleId;
    }

    public void setTitleId(int titleId) {
	this.titleId = titleId;
    }

    @Override
    public int hashCode() {
	int hash = 0;
	// Long.hashCode folds the value as (int)(id ^ (id >>> 32)), so id 5 hashes to 5 and a null id
	// to 0. Because only id is read, changing other fields never changes the hash.
	hash += (id != null ? id.hashCode() : 0);
	return hash;
    }

    @Override
    public boolean equals(Object object) {
	// TODO: Warning - this method won't work in the case the id fields are not set
	if (!(object instanceof PageView)) {
	    return false;
	}
	PageView other = (PageView) object;
	// Compares ids by value with Long.equals, so boxed ids outside the small cached range still
	// match; a null id matches only another null id.
	if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
	    return false;
	}
	return true;
    }

    @Override
    public String toString() {
	return "com.decibel.dorvatix.dao.entities.DaPageView[ id=" + id + " ]";
    }
    
}

/*
 * Maps a da_segment row to a JPA entity that extends PreProcess. Every column declared here except
 * id is marked Transient, which takes it out of JPA persistence, so the provider writes only the
 * id key and whatever PreProcess maps. The segment's own fields are plain holders that other code
 * fills and reads.
 */
package com.dorvatix.dao.filtering.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Row of da_segment: a saved session query. As with Funnel, the segment's own columns are read but
 * marked Transient, so an update writes only the PreProcess progress columns.
 */
@Entity
@Table(name = "da_segment")
public class Segment extends PreProcess implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The only persistent field declared in this class; an update of a Segment finds its row by
     * this id.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;
    /**
     * Transient overrides the Column mapping, so the provider neither loads nor writes this field,
     * and the same holds for each field below.
     */
    @Basic(optional = false)
    @Column(name = "name")
    @Transient
    private String name;
    @Basic(optional = false)
    @Column(name = "websiteid")
    @Transient
    private int websiteid;
    @Basic(optional = false)
    @Column(name = "ignored")
    @Transient
    private short ignored;
    /**
     * 4 means pending deletion.
     */
    @Basic(optional = false)
    @Column(name = "status")
    @Transient
    private short status;
    @Basic(optional = false)
    @Column(name = "liveReport")
    @Transient
    private short liveReport;
    /**
     * Lob with a length of 65535 describes a large text column, but as a Transient field the
     * provider does not load it.
     */
    @Basic(optional = false)
    @Lob
    @Column(name = "query", length = 65535)
    @Transient
    private String query;

    public Segment() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWebsiteid() {
        return websiteid;
    }

    public void setWebsiteid(int websiteid) {
        this.websiteid = websiteid;
    }

    public short getIgnored() {
        return ignored;
    }

    public void setIgnored(short ignored) {
        this.ignored = ignored;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public short getLiveReport() {
        return liveReport;
    }

    public void setLiveReport(short liveReport) {
        this.liveReport = liveReport;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Reads only the id, so it ignores name, query and the PreProcess fields; an unsaved segment
     * hashes to 0.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    /**
     * Two Segment objects with the same id are equal even if their query or PreProcess progress
     * differs.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Segment)) {
            return false;
        }
        Segment other = (Segment) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.filtering.entities.Segment[ id=" + id + " ]";
    }

}

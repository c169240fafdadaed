/*
 * Maps one row of da_journey_comment to a JPA bean with matching getters and setters; the database
 * assigns id on insert, and equals and hashCode compare only that id. sessionid carries a
 * RetentionJoinColumn naming the id column of da_session, tying each comment to its session row.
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

/**
 * Row of da_journey_comment: a comment a user left on a session's journey. The rows of a session go
 * into JourneyData.comments, so the class is also a JSON bean: every getter has a setter and the
 * no-arg constructor is public, so that a journey can be read back.
 */
@Entity
@PropertyTable
@Table(name = "da_journey_comment")
public class JourneyComment implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY generation leaves id null on a new comment until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;
    @Basic(optional = false)
    @Column(name = "sessionid")
    @RetentionJoinColumn(column = "id", table = "da_session")
    private long sessionid;
    /**
     * comment, name and email carry no optional=false, so a journey read back may hold null in any
     * of them.
     */
    @Column(name = "comment", length = 65535)
    private String comment;
    @Basic(optional = false)
    @Column(name = "userid")
    private long userid;
    @Column(name = "name")
    private String name;
    @Column(name = "email")
    private String email;
    /**
     * Primitive and non-optional like sessionid and userid: left unset, it is written as 0.
     */
    @Basic(optional = false)
    @Column(name = "curtime")
    private int curtime;

    public JourneyComment() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSessionid() {
        return sessionid;
    }

    public void setSessionid(long sessionid) {
        this.sessionid = sessionid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getCurtime() {
        return curtime;
    }

    public void setCurtime(int curtime) {
        this.curtime = curtime;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null id adds 0, the same as for every other unsaved comment.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof JourneyComment)) {
            return false;
        }
        JourneyComment other = (JourneyComment) object;
        // Two unsaved comments, both with null id, are equal here and share hash 0, so a HashSet
        // holding several new comments keeps only one of them.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.filtering.entities.JourneyComment[ id=" + id + " ]";
    }

}

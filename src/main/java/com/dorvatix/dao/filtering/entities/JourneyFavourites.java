/*
 * Maps one row of da_journey_favorites to a JPA bean with the same fields as a journey comment,
 * except that the session column is named sessionId. id is assigned by the database on insert and
 * is the only field equals and hashCode look at.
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
 * Row of da_journey_favorites: a session marked as favourite by a user, with the user's comment.
 * The table is spelled as the DAO is (JourneyFavoritesDAO), which is how retention finds it.
 * JourneyFavoritesDAO filters the session column as sessionId and as sessionid; MySQL matches both.
 */
@Entity
@PropertyTable
@Table(name = "da_journey_favorites")
public class JourneyFavourites implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY leaves id null on a new instance until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;
    /**
     * RetentionJoinColumn ties this column to da_session's id; the Java field keeps the column's
     * camel case, so the bean property is sessionId, not sessionid as in JourneyComment.
     */
    @Basic(optional = false)
    @Column(name = "sessionId")
    @RetentionJoinColumn(column = "id", table = "da_session")
    private long sessionId;
    /**
     * comment, name and email carry no optional=false, so each may be null; the other columns are
     * primitives and are written as 0 when never set.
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
    @Basic(optional = false)
    @Column(name = "curtime")
    private int curtime;

    public JourneyFavourites() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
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
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof also rejects null and any other entity class, including a JourneyComment with
        // the same id.
        if (!(object instanceof JourneyFavourites)) {
            return false;
        }
        JourneyFavourites other = (JourneyFavourites) object;
        // Two new favourites with null id compare equal and both hash to 0, so a HashSet of
        // unsaved rows keeps just one.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.filtering.entities.JourneyFavourites[ id=" + id + " ]";
    }

}

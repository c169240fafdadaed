/*
 * Holds a session UTM link key as a JPA embeddable of a session id and a UTM type string; both
 * parts decide equality and hashing.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Composite key of SessionUTMLink (da_session_utm_link): session id and UTM type (campaign, source,
 * ...); the row's value is the da_utm id.
 */
@Embeddable
public class SessionUTMLinkPK implements Serializable {
    /**
     * Marked as joining to the id column of da_session.
     */
    @Basic(optional = false)
    @Column(name = "id")
    @RetentionJoinColumn(column = "id", table = "da_session")
    private long id;
    /**
     * Compared with String.equals, so "Campaign" and "campaign" make different keys.
     */
    @Basic(optional = false)
    @Column(name = "type")
    private String type;

    public SessionUTMLinkPK() {
    }

    public SessionUTMLinkPK(long id, String type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The cast keeps only the low 32 bits of id, so id 4294967296 adds 0 and hashes like id 0 with
     * the same type; equals still separates them.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (int) id;
        hash += (type != null ? type.hashCode() : 0);
        return hash;
    }

    /**
     * Equal only when both the id and the type match; a null type matches only a null type.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof SessionUTMLinkPK)) {
            return false;
        }
        SessionUTMLinkPK other = (SessionUTMLinkPK) object;
        if (this.id != other.id) {
            return false;
        }
        if ((this.type == null && other.type != null) || (this.type != null && !this.type.equals(other.type))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.filtering.entities.SessionUTMLinkPK[ id=" + id + ", type=" + type + " ]";
    }

}

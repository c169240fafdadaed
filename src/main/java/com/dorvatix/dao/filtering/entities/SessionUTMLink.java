/*
 * Maps table da_session_utm_link as a JPA entity keyed by an embedded SessionUTMLinkPK. It holds a
 * required long value, annotated as joining to column id of table da_utm. It overrides neither
 * equals nor hashCode, so instances compare by object identity inherited from Object.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;
import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@PropertyTable
@Table(name = "da_session_utm_link")
public class SessionUTMLink implements Serializable {

    @EmbeddedId
    SessionUTMLinkPK sessionUTMLinkPK;
    @Basic(optional = false)
    @Column(name = "value")
    @RetentionJoinColumn(column = "id", table = "da_utm")
    private long value;

    public SessionUTMLink() {
        super();
    }

    public SessionUTMLink(SessionUTMLinkPK sessionUTMLinkPK) {
        this.sessionUTMLinkPK = sessionUTMLinkPK;
    }

    public SessionUTMLink(SessionUTMLinkPK sessionUTMLinkPK, long value) {
        this.sessionUTMLinkPK = sessionUTMLinkPK;
        this.value = value;
    }

    public SessionUTMLinkPK getSessionUTMLinkPK() {
        return sessionUTMLinkPK;
    }

    public void setSessionUTMLinkPK(SessionUTMLinkPK sessionUTMLinkPK) {
        this.sessionUTMLinkPK = sessionUTMLinkPK;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}

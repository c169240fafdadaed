/*
 * Holds the two-part key of a migration status row, a type string and a day, with equals and
 * hashCode built from both fields and null allowed in each.
 */
package com.dorvatix.dao.filtering.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Composite key of MigrationStatus (migration_status): the kind of data migrated (e.g. "click") and
 * the day it covers.
 */
@Embeddable
public class MigrationStatusPK implements Serializable {
    @Basic(optional = false)
    @Column(name = "type")
    private String type;
    /**
     * TemporalType.DATE maps only the day, but the Java Date still carries a time, and Date.equals
     * compares milliseconds, so two Dates for the same day at different times make unequal keys.
     */
    @Basic(optional = false)
    @Column(name = "date")
    @Temporal(TemporalType.DATE)
    private Date date;

    public MigrationStatusPK() {
    }

    /**
     * Stores the given Date object itself, so changing that Date afterwards changes this key.
     */
    public MigrationStatusPK(String type, Date date) {
        this.type = type;
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (type != null ? type.hashCode() : 0);
        // Null fields add 0; a key with both fields null hashes to 0 and equals any other such
        // key.
        hash += (date != null ? date.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof MigrationStatusPK)) {
            return false;
        }
        MigrationStatusPK other = (MigrationStatusPK) object;
        if ((this.type == null && other.type != null) || (this.type != null && !this.type.equals(other.type))) {
            return false;
        }
        if ((this.date == null && other.date != null) || (this.date != null && !this.date.equals(other.date))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.filtering.entities.MigrationStatusPK[ type=" + type + ", date=" + date + " ]";
    }

}

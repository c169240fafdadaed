/*
 * JPA entity for the migration_status table, keyed by an embedded MigrationStatusPK and carrying a
 * non-optional long lastsession plus a nullable Integer finished. Identity, hashing and toString
 * all go only through the key, so two instances with equal keys count as the same row whatever
 * lastsession or finished hold.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@PropertyTable
@Table(name = "migration_status")
public class MigrationStatus implements Serializable {
    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected MigrationStatusPK migrationStatusPK;
    /**
     * Primitive long, so a new instance holds 0 here until set, even though the column is declared
     * non-optional.
     */
    @Basic(optional = false)
    @Column(name = "lastsession")
    private long lastsession;
    /**
     * Integer rather than int, so it can be null, and it stays null unless setFinished is called
     * because no constructor sets it.
     */
    @Column(name = "finished")
    private Integer finished;

    public MigrationStatus() {
    }

    public MigrationStatus(MigrationStatusPK migrationStatusPK) {
        this.migrationStatusPK = migrationStatusPK;
    }

    public MigrationStatus(MigrationStatusPK migrationStatusPK, long lastsession) {
        this.migrationStatusPK = migrationStatusPK;
        this.lastsession = lastsession;
    }

    /**
     * Builds the key from type and date, leaving lastsession at 0 and finished null.
     */
    public MigrationStatus(String type, Date date) {
        migrationStatusPK = new MigrationStatusPK(type, date);
    }

    public MigrationStatusPK getMigrationStatusPK() {
        return migrationStatusPK;
    }

    public void setMigrationStatusPK(MigrationStatusPK migrationStatusPK) {
        this.migrationStatusPK = migrationStatusPK;
    }

    public long getLastsession() {
        return lastsession;
    }

    public void setLastsession(long lastsession) {
        this.lastsession = lastsession;
    }

    public Integer getFinished() {
        return finished;
    }

    public void setFinished(Integer finished) {
        this.finished = finished;
    }

    @Override
    public int hashCode() {
        // Delegates to the key's hash, or 0 when the key is null, so the value changes if
        // setMigrationStatusPK replaces the key after the entity has been put in a hash set.
        int hash = 0;
        hash += (migrationStatusPK != null ? migrationStatusPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof MigrationStatus)) {
            return false;
        }
        MigrationStatus other = (MigrationStatus) object;
        if ((this.migrationStatusPK == null && other.migrationStatusPK != null) || (this.migrationStatusPK != null && !this.migrationStatusPK.equals(other.migrationStatusPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.filtering.entities.MigrationStatus[ migrationStatusPK=" + migrationStatusPK + " ]";
    }

}

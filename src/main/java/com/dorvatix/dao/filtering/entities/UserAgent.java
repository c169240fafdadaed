/*
 * Maps one user agent row to a JPA entity with a database-generated Integer id, the agent string,
 * its hash and a last-usage time. The entity neither computes the hash nor updates lastUsage, so
 * callers set both. Equality and hashing read only the id.
 */
package com.dorvatix.dao.filtering.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Row of da_useragent, account level: a user agent string, found by the MD5 hash of its name. The
 * id is generated on insert and stored in da_session.useragent.
 */
@Entity
@Table(name = "da_useragent")
public class UserAgent implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Integer so it can be null before the insert; IDENTITY leaves the value to the database.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    /**
     * Stored as given; nothing here checks that it matches name.
     */
    @Basic(optional = false)
    @Column(name = "hash")
    private String hash;
    /**
     * Column holds up to 2048 characters.
     */
    @Basic(optional = false)
    @Column(name = "name", length = 2048)
    private String name;
    /**
     * Last time the user agent was seen, in Unix seconds.
     */
    @Basic(optional = false)
    @Column(name = "last_usage")
    private int lastUsage;

    public UserAgent() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLastUsage() {
        return lastUsage;
    }

    public void setLastUsage(int lastUsage) {
        this.lastUsage = lastUsage;
    }

    /**
     * An unsaved agent hashes to 0, a saved one to its id, since Integer.hashCode returns the
     * value.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    /**
     * Two agents with the same string and hash but different ids are unequal.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof UserAgent)) {
            return false;
        }
        UserAgent other = (UserAgent) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.filtering.entities.UserAgent[ id=" + id + " ]";
    }

}

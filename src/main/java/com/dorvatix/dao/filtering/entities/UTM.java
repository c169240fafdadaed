/*
 * Maps one UTM value row to a JPA entity with a database-generated Integer id, with name, type and
 * websiteid as required columns that callers fill. Equality and hashing read only the id, so two
 * rows with the same name, type and website are told apart only by their ids.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.ForceString;
import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Row of da_utm: one UTM value (name) of a type (campaign, source, ...) on a website.
 * da_session_utm_link.value points at its id, which is generated on insert.
 */
@Entity
@PropertyTable
@Table(name = "da_utm")
public class UTM implements Serializable {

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
     * The UTM value as sent. ForceString keeps an all-digit value quoted, as it is text.
     */
    @Basic(optional = false)
    @Column(name = "name")
    @ForceString
    private String name;
    /**
     * Plain string; nothing here limits it to a fixed set of UTM types.
     */
    @Basic(optional = false)
    @Column(name = "type")
    private String type;
    /**
     * Integer, not int, so it starts null though the column is required.
     */
    @Basic(optional = false)
    @Column(name = "websiteid")
    private Integer websiteid;

    public UTM() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getWebsiteid() {
        return websiteid;
    }

    public void setWebsiteid(Integer websiteid) {
        this.websiteid = websiteid;
    }

    /**
     * Integer.hashCode is the value itself, so id 12 hashes to 12; an unsaved value hashes to 0.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    /**
     * Two unsaved UTM values, both with a null id, compare equal.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof UTM)) {
            return false;
        }
        UTM other = (UTM) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.filtering.entities.UTM[ id=" + id + " ]";
    }

}

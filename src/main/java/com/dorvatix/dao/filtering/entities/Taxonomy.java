/*
 * Maps one taxonomy row to a JPA entity with a database-generated Integer id and a required name.
 * Equality and hashing read only the id, so they are meaningful once the row has been inserted.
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
 * Row of da_taxonomy, account level: a kind of classification (Browser, OS, Language, Channel, ...).
 * da_classification.taxonomy_id points at its id, which is generated on insert.
 */
@Entity
@Table(name = "da_taxonomy")
public class Taxonomy implements Serializable {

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
     * Nothing here enforces that names are distinct.
     */
    @Basic(optional = false)
    @Column(name = "name")
    private String name;

    public Taxonomy() {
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

    /**
     * Integer.hashCode is the value itself, so id 5 hashes to 5 and an unsaved taxonomy to 0.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    /**
     * Two taxonomies with the same name but different ids are unequal.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Taxonomy)) {
            return false;
        }
        Taxonomy other = (Taxonomy) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.filtering.entities.Taxonomy[ id=" + id + " ]";
    }

}

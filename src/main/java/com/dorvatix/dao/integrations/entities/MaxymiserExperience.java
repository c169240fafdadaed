package com.dorvatix.dao.integrations.entities;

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
 * Maxymiser experience lookup row, found by the MD5 of its text; the generated id is what
 * maxymiser_pageview stores as experienceid.
 */
@Entity
@PropertyTable
@Table(name = "maxymiser_experience")
public class MaxymiserExperience implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the database on insert and written back into this object; boxed, so a new
     * row leaves it out of the INSERT.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;

    /**
     * MD5 of the experience text, as the database computes it; the lookup key.
     */
    @Basic(optional = false)
    @Column(name = "hash")
    private String hash;

    /**
     * The experience text itself; it is looked up by hash, so it may be long.
     */
    @Basic(optional = false)
    @Column(name = "experience", length = 2048)
    private String experience;

    public MaxymiserExperience() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof MaxymiserExperience)) {
            return false;
        }
        MaxymiserExperience other = (MaxymiserExperience) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.integrations.entities.MaxymiserExperience[ id=" + id + " ]";
    }
}

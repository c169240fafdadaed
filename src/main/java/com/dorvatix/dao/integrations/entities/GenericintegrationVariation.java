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
 * Generic integration variation lookup row: the variation key with its display name; the
 * generated id is what genericintegration_pageview stores as variationid.
 */
@Entity
@PropertyTable
@Table(name = "genericintegration_variation")
public class GenericintegrationVariation implements Serializable {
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
     * Lookup key of the row (exact match).
     */
    @Basic(optional = false)
    @Column(name = "variation")
    private String variation;

    @Basic(optional = false)
    @Column(name = "name")
    private String name;

    public GenericintegrationVariation() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVariation() {
        return variation;
    }

    public void setVariation(String variation) {
        this.variation = variation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
        if (!(object instanceof GenericintegrationVariation)) {
            return false;
        }
        GenericintegrationVariation other = (GenericintegrationVariation) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.integrations.entities.GenericintegrationVariation[ id=" + id + " ]";
    }
}

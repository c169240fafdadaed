package com.dorvatix.dao.integrations.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * GlobalMaxer variation row, keyed by the variation id the integration sends;
 * globalmaxer_pageview stores that id as variationid.
 */
@Entity
@PropertyTable
@Table(name = "globalmaxer_variation")
public class GlobalmaxerVariation implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The id the integration sends; it is set by the caller, never generated.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;

    @Basic(optional = false)
    @Column(name = "name")
    private String name;

    public GlobalmaxerVariation() {
    }

    public GlobalmaxerVariation(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
        if (!(object instanceof GlobalmaxerVariation)) {
            return false;
        }
        GlobalmaxerVariation other = (GlobalmaxerVariation) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.integrations.entities.GlobalmaxerVariation[ id=" + id + " ]";
    }
}

package com.dorvatix.dao.integrations.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Qubit variation row, keyed by the variation id the integration sends; qubit_pageview stores
 * that id as variationid.
 */
@Entity
@PropertyTable
@Table(name = "qubit_variation")
public class QubitVariation implements Serializable {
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

    /**
     * Id of the qubit_experiment row this variation belongs to.
     */
    @Basic(optional = false)
    @Column(name = "experimentid")
    private long experimentid;

    public QubitVariation() {
    }

    public QubitVariation(long id, String name, long experimentId) {
        this.id = id;
        this.name = name;
        this.experimentid = experimentId;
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

    public long getExperimentid() {
        return experimentid;
    }

    public void setExperimentid(long experimentid) {
        this.experimentid = experimentid;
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
        if (!(object instanceof QubitVariation)) {
            return false;
        }
        QubitVariation other = (QubitVariation) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.integrations.entities.QubitVariation[ id=" + id + " ]";
    }
}

package com.dorvatix.dao.integrations.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Monetate variation row, keyed by the variation id the integration sends; monetate_pageview
 * stores that id as variationid. An existing row keeps its content.
 */
@Entity
@PropertyTable
@Table(name = "monetate_variation")
public class MonetateVariation implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The id the integration sends; it is set by the caller, never generated.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;

    /**
     * The variation content as sent with the first sighting of the id.
     */
    @Basic(optional = false)
    @Column(name = "content")
    private String content;

    public MonetateVariation() {
    }

    public MonetateVariation(long variationId, String variationContent) {
        this.id = variationId;
        this.content = variationContent;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
        if (!(object instanceof MonetateVariation)) {
            return false;
        }
        MonetateVariation other = (MonetateVariation) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.integrations.entities.MonetateVariation[ id=" + id + " ]";
    }
}

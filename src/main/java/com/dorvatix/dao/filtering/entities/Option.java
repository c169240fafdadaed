/*
 * Maps one row of da_option to a plain JPA bean with no behaviour beyond its accessors. Identity
 * rests on the generated id alone: equals and hashCode ignore segment, parentType, optionOrder and
 * query.
 */
package com.dorvatix.dao.filtering.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * Row of da_option: one step of a funnel, read only. For a funnel, segment holds the funnel id and
 * parentType is "funnel"; query is the session query of the step and optionOrder its position.
 */
@Entity
@Table(name = "da_option")
public class Option implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;
    /**
     * A plain long, not an entity reference: reading a step gives the funnel's id, not the funnel
     * row itself.
     */
    @Basic(optional = false)
    @Column(name = "segment")
    private long segment;
    @Basic(optional = false)
    @Column(name = "parentType")
    private String parentType;
    /**
     * A plain int with no uniqueness declared in this mapping; putting a funnel's steps in order
     * means sorting on this value.
     */
    @Basic(optional = false)
    @Column(name = "optionOrder")
    private int optionOrder;
    /**
     * Lob together with length 65535; the column is nullable, so a step without a query returns
     * null.
     */
    @Lob
    @Column(name = "query", length = 65535)
    private String query;

    public Option() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSegment() {
        return segment;
    }

    public void setSegment(long segment) {
        this.segment = segment;
    }

    public String getParentType() {
        return parentType;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    public int getOptionOrder() {
        return optionOrder;
    }

    public void setOptionOrder(int optionOrder) {
        this.optionOrder = optionOrder;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof rejects null as well as other types.
        if (!(object instanceof Option)) {
            return false;
        }
        Option other = (Option) object;
        // Two Options with null id are equal, and both hash to 0 through hashCode.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.filtering.entities.Option[ id=" + id + " ]";
    }

}

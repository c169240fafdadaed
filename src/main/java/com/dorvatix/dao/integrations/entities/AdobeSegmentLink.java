package com.dorvatix.dao.integrations.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Link between one of our segments and a Adobe segment. Nothing in the code reads or writes
 * it beyond the generic DAO methods; the columns are the minimum a link needs.
 */
@Entity
@Table(name = "adobe_segment_link")
public class AdobeSegmentLink implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;
    /**
     * Id of the linked row of da_segment.
     */
    @Basic(optional = false)
    @Column(name = "segmentid")
    private long segmentid;
    /**
     * The segment's id on the Adobe side.
     */
    @Basic(optional = false)
    @Column(name = "adobesegmentid")
    private String adobesegmentid;

    public AdobeSegmentLink() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSegmentid() {
        return segmentid;
    }

    public void setSegmentid(long segmentid) {
        this.segmentid = segmentid;
    }

    public String getAdobesegmentid() {
        return adobesegmentid;
    }

    public void setAdobesegmentid(String adobesegmentid) {
        this.adobesegmentid = adobesegmentid;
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
        if (!(object instanceof AdobeSegmentLink)) {
            return false;
        }
        AdobeSegmentLink other = (AdobeSegmentLink) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.integrations.entities.AdobeSegmentLink[ id=" + id + " ]";
    }
}

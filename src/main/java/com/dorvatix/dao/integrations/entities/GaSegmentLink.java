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
 * Link between one of our segments and a Google Analytics segment. Nothing in the code reads or
 * writes it beyond the generic DAO methods; the columns are the minimum a link needs.
 */
@Entity
@Table(name = "ga_segment_link")
public class GaSegmentLink implements Serializable {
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
     * The segment's id on the Google Analytics side.
     */
    @Basic(optional = false)
    @Column(name = "gasegmentid")
    private String gasegmentid;

    public GaSegmentLink() {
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

    public String getGasegmentid() {
        return gasegmentid;
    }

    public void setGasegmentid(String gasegmentid) {
        this.gasegmentid = gasegmentid;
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
        if (!(object instanceof GaSegmentLink)) {
            return false;
        }
        GaSegmentLink other = (GaSegmentLink) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.integrations.entities.GaSegmentLink[ id=" + id + " ]";
    }
}

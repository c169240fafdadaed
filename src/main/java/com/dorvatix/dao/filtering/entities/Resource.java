/*
 * Maps one website resource row to a JPA entity with a database-generated Long id. hash, url and
 * type are plain strings that callers fill, and nothing here derives hash from url and type.
 * Equality and hashing read only the id.
 */
package com.dorvatix.dao.filtering.entities;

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
 * Row of da_resource: a script, css or font file of a website, found by the hash of its url and
 * type. da_resource_view.resourceid points at its id, which is generated on insert.
 */
@Entity
@PropertyTable
@Table(name = "da_resource")
public class Resource implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Long so it can be null before insert; IDENTITY leaves the value to the database.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;
    /**
     * Integer, not int, so it starts null, though the column is required.
     */
    @Basic(optional = false)
    @Column(name = "websiteid")
    private Integer websiteid;
    /**
     * Holds the lookup value as given; the entity neither computes nor checks it.
     */
    @Basic(optional = false)
    @Column(name = "hash")
    private String hash;
    /**
     * Column holds up to 2048 characters.
     */
    @Basic(optional = false)
    @Column(name = "url", length = 2048)
    private String url;
    /**
     * One of script, css or font.
     */
    @Basic(optional = false)
    @Column(name = "type")
    private String type;

    public Resource() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getWebsiteid() {
        return websiteid;
    }

    public void setWebsiteid(Integer websiteid) {
        this.websiteid = websiteid;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * An unsaved resource hashes to 0, a saved one to Long.hashCode of its id, e.g. 42 for id 42.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    /**
     * Two resources with the same url, type and website but different ids are unequal.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Resource)) {
            return false;
        }
        Resource other = (Resource) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.filtering.entities.Resource[ id=" + id + " ]";
    }

}

/*
 * Maps one row of da_page_query to a JPA bean holding a generated id, the query text and its MD5.
 * Identity is the id alone in equals and hashCode, so the same query string saved twice under two
 * ids gives two unequal objects.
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
 * Row of da_page_query: a distinct URL query string, found by its MD5. da_page_view.queryid points at
 * its id, which is generated on insert.
 */
@Entity
@PropertyTable
@Table(name = "da_page_query")
public class PageQuery implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY keeps this null until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    /**
     * Non-optional and limited to 2048 characters in the mapping.
     */
    @Basic(optional = false)
    @Column(name = "query", length = 2048)
    private String query;
    @Basic(optional = false)
    @Column(name = "md5")
    private String md5;

    public PageQuery() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * No digest is computed here; md5 matches query only if the code that sets both keeps them in
     * step.
     */
    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof PageQuery)) {
            return false;
        }
        PageQuery other = (PageQuery) object;
        // A null id on both sides falls through to true, so two new queries are equal and hash
        // alike to 0.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.filtering.entities.PageQuery[ id=" + id + " ]";
    }

}

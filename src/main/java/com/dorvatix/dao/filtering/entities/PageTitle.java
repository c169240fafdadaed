/*
 * Maps one da_page_title row to a JPA entity whose identity is its database id alone, with title
 * and md5 as required columns that callers fill before insert. Equality and hashing read only the
 * id, so they mean something only once the database has assigned it.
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
 * Row of da_page_title: a distinct page title, found by its MD5. da_page_view.titleid points at its
 * id, which is generated on insert.
 */
@Entity
@PropertyTable
@Table(name = "da_page_title")
public class PageTitle implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Integer rather than int so it can be null before the insert; the IDENTITY strategy leaves
     * the value to the database, which fills it in when the row is written.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    @Basic(optional = false)
    @Column(name = "title", length = 2048)
    private String title;
    @Basic(optional = false)
    @Column(name = "md5")
    private String md5;

    public PageTitle() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Uses only the id: an unsaved title hashes to 0, a saved one to the id itself, since
     * Integer.hashCode returns its value (id 42 gives 42).
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    /**
     * Compares ids alone, so two titles with the same text but different ids are unequal, and two
     * unsaved ones, both with a null id, are equal.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof PageTitle)) {
            return false;
        }
        PageTitle other = (PageTitle) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.filtering.entities.PageTitle[ id=" + id + " ]";
    }

}

/*
 * Maps one path-rewrite rule to a JPA entity with a database-generated id, a required regex and a
 * replaceWith that may be null. Equality and hashing read only the id.
 */
package com.dorvatix.dao.filtering.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Row of da_regex_path, read only: a rewrite rule of a website's page paths, a regular expression
 * and its replacement.
 */
@Entity
@Table(name = "da_regex_path")
public class RegexPath implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Integer so it can be null until the database assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    /**
     * Primitive int, so a rule built with the no-arg constructor has website 0 until set.
     */
    @Basic(optional = false)
    @Column(name = "websiteid")
    private int websiteid;
    /**
     * Stored as text up to 2048 characters; nothing here compiles or checks it as a pattern.
     */
    @Basic(optional = false)
    @Column(name = "regex", length = 2048)
    private String regex;
    /**
     * No optional=false, so the column may be null.
     */
    @Column(name = "replaceWith", length = 2048)
    private String replaceWith;

    public RegexPath() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getWebsiteid() {
        return websiteid;
    }

    public void setWebsiteid(int websiteid) {
        this.websiteid = websiteid;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public String getReplaceWith() {
        return replaceWith;
    }

    public void setReplaceWith(String replaceWith) {
        this.replaceWith = replaceWith;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    /**
     * Two rules with the same regex and website but different ids are unequal.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof RegexPath)) {
            return false;
        }
        RegexPath other = (RegexPath) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.filtering.entities.RegexPath[ id=" + id + " ]";
    }

}

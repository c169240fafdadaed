/*
 * Maps one retry record of a page view to a JPA entity. The two-argument constructor fills the
 * packet's page view id and counter and leaves the generated id null, so the database assigns it
 * on insert; the other columns are set through setters. Equality and hashing read only the id, so
 * a record becomes comparable once it has been written.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;
import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Row of da_page_view_retry: a data packet of a page view (pageviewid, counter) that came in as a
 * retry, with the reason. The row has its own generated id, which PageViewRetryDAO uses as the update
 * key; it finds rows by the pageviewid and counter columns.
 */
@Entity
@PropertyTable
@Table(name = "da_page_view_retry")
public class PageViewRetry implements Serializable {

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
     * Marked as joining to the id column of da_page_view; together with counter it names the
     * packet.
     */
    @Basic(optional = false)
    @Column(name = "pageviewid")
    @RetentionJoinColumn(column = "id", table = "da_page_view")
    private long pageviewid;
    @Basic(optional = false)
    @Column(name = "counter")
    private int counter;
    /**
     * type and reason lack optional=false, so they may be left null; the remaining columns are
     * required.
     */
    @Column(name = "type")
    private String type;
    @Column(name = "reason")
    private String reason;
    /**
     * Primitive int, so a record built by either constructor has 0 here until set.
     */
    @Basic(optional = false)
    @Column(name = "size")
    private int size;
    @Basic(optional = false)
    @Column(name = "storagefailed")
    private int storagefailed;
    @Basic(optional = false)
    @Column(name = "crosspage")
    private int crosspage;

    public PageViewRetry() {
    }

    /**
     * Leaves type and reason null and size, storagefailed and crosspage at 0.
     */
    public PageViewRetry(long pageviewid, int counter) {
        this.pageviewid = pageviewid;
        this.counter = counter;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPageviewid() {
        return pageviewid;
    }

    public void setPageviewid(long pageviewid) {
        this.pageviewid = pageviewid;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getStoragefailed() {
        return storagefailed;
    }

    public void setStoragefailed(int storagefailed) {
        this.storagefailed = storagefailed;
    }

    public int getCrosspage() {
        return crosspage;
    }

    public void setCrosspage(int crosspage) {
        this.crosspage = crosspage;
    }

    /**
     * Long.hashCode folds the two 32-bit halves together, so id 42 hashes to 42; an unsaved record
     * hashes to 0.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    /**
     * Compares ids alone: two unsaved records are equal, and two records for the same pageviewid
     * and counter but different ids are not.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof PageViewRetry)) {
            return false;
        }
        PageViewRetry other = (PageViewRetry) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.filtering.entities.PageViewRetry[ id=" + id + " ]";
    }

}

/*
 * Composite key pairing a page view id with an int counter, embedded in an owning entity; equality
 * and hashing use both parts, so two keys match only when id and counter both agree.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class PageViewRetryPK implements Serializable {
    /**
     * RetentionJoinColumn ties this to id in da_page_view; being a primitive long, a key built
     * with the no-arg constructor holds 0, not null.
     */
    @Basic(optional = false)
    @Column(name = "id")
    @RetentionJoinColumn(column = "id", table = "da_page_view")
    private long id;
    @Basic(optional = false)
    @Column(name = "counter")
    private int counter;

    public PageViewRetryPK() {
    }

    public PageViewRetryPK(long id, int counter) {
        this.id = id;
        this.counter = counter;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    @Override
    public int hashCode() {
        // Adds the low 32 bits of id to counter: id 5 with counter 2 and id 4 with counter 3 both
        // hash to 7, and equals() then tells them apart.
        int hash = 0;
        hash += (int) id;
        hash += counter;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof PageViewRetryPK)) {
            return false;
        }
        PageViewRetryPK other = (PageViewRetryPK) object;
        if (this.id != other.id) {
            return false;
        }
        if (this.counter != other.counter) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.decibellinsight.dao.filtering.entities.PageViewRetryPK[ id=" + id + ", counter=" + counter + " ]";
    }
    
}

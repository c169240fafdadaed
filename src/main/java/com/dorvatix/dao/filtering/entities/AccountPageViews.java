/*
 * Maps one row of table da_account_pageviews to an entity keyed by an embedded composite key, with
 * two non-null long counters, total (held as totalProcessed) and total_collected. It is a plain
 * JPA holder: the provider fills the fields through the embedded id and column mappings, and
 * callers read or replace them through the getters and setters.
 */
package com.dorvatix.dao.filtering.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "da_account_pageviews")
public class AccountPageViews implements Serializable
{
    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected AccountPageViewsPK accountPageViewsPK;

    @Basic(optional = false)
    @Column(name = "total")
    private long totalProcessed;
    @Basic(optional = false)
    @Column(name = "total_collected")
    private long totalCollected;

    public AccountPageViewsPK getAccountPageViewsPK()
    {
        return accountPageViewsPK;
    }

    public void setAccountPageViewsPK(AccountPageViewsPK accountPageViewsPK)
    {
        this.accountPageViewsPK = accountPageViewsPK;
    }

    public long getTotalProcessed()
    {
        return totalProcessed;
    }

    public void setTotalProcessed(long totalProcessed)
    {
        this.totalProcessed = totalProcessed;
    }

    public long getTotalCollected()
    {
        return totalCollected;
    }

    public void setTotalCollected(long totalCollected)
    {
        this.totalCollected = totalCollected;
    }

}

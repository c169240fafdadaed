/*
 * Daily aggregate row for one segment on one website, holding visit, page view, duration, goal,
 * bounce, error, form and return-visit totals for the day in statisticdate. Apart from the
 * generated id, every column is required and primitive, so unset totals are 0 rather than null.
 * Instances are filled either field by field through setters or all at once through the full
 * constructor, and equality and hashing use only id.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@PropertyTable
@Table(name = "da_segment_day_cache")
public class SegmentDayCache implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY generation leaves id null until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;
    /**
     * segmentid is long while websiteid is int; the full constructor takes them in that order,
     * segmentid first.
     */
    @Basic(optional = false)
    @Column(name = "segmentid")
    private long segmentid;
    @Basic(optional = false)
    @Column(name = "websiteid")
    private int websiteid;
    /**
     * uniquevisitors and totalvisits are separate counts; this class derives neither from the
     * other.
     */
    @Basic(optional = false)
    @Column(name = "totalvisits")
    private int totalvisits;
    @Basic(optional = false)
    @Column(name = "uniquevisitors")
    private int uniquevisitors;
    @Basic(optional = false)
    @Column(name = "totalpageviews")
    private int totalpageviews;
    /**
     * totalduration and totalfocustime are long, unlike the int totals, so summed time values have
     * room beyond the int limit of about 2.1 billion.
     */
    @Basic(optional = false)
    @Column(name = "totalduration")
    private long totalduration;
    @Basic(optional = false)
    @Column(name = "totalfocustime")
    private long totalfocustime;
    /**
     * totalgoals and totalvalue are int, so a caller summing into them must keep each day's total
     * within int range.
     */
    @Basic(optional = false)
    @Column(name = "totalgoals")
    private int totalgoals;
    @Basic(optional = false)
    @Column(name = "totalvalue")
    private int totalvalue;
    @Basic(optional = false)
    @Column(name = "bounceshard")
    private int bounceshard;
    @Basic(optional = false)
    @Column(name = "bouncessoft")
    private int bouncessoft;
    @Basic(optional = false)
    @Column(name = "errorsjavascript")
    private int errorsjavascript;
    @Basic(optional = false)
    @Column(name = "errorshttp")
    private int errorshttp;
    @Basic(optional = false)
    @Column(name = "formabandonment")
    private int formabandonment;
    @Basic(optional = false)
    @Column(name = "formerrors")
    private int formerrors;
    @Basic(optional = false)
    @Column(name = "returnvisit")
    private int returnvisit;
    /**
     * TemporalType.DATE stores only the calendar day, so any time of day in the Date is lost
     * through persistence.
     */
    @Basic(optional = false)
    @Column(name = "statisticdate")
    @Temporal(TemporalType.DATE)
    private Date statisticdate;

    public SegmentDayCache() {
    }

    /**
     * Leaves every total at 0 and statisticdate null until setStatisticdate is called.
     */
    public SegmentDayCache(Long id) {
        this.id = id;
    }

    /**
     * Arguments map positionally to the columns in declaration order; many share the type int, so
     * swapping two of them, such as totalvisits and uniquevisitors, compiles without error and
     * stores the wrong totals.
     */
    public SegmentDayCache(Long id, long segmentid, int websiteid, int totalvisits, int uniquevisitors, int totalpageviews, long totalduration, long totalfocustime, int totalgoals, int totalvalue, int bounceshard, int bouncessoft, int errorsjavascript, int errorshttp, int formabandonment, int formerrors, int returnvisit, Date statisticdate) {
        this.id = id;
        this.segmentid = segmentid;
        this.websiteid = websiteid;
        this.totalvisits = totalvisits;
        this.uniquevisitors = uniquevisitors;
        this.totalpageviews = totalpageviews;
        this.totalduration = totalduration;
        this.totalfocustime = totalfocustime;
        this.totalgoals = totalgoals;
        this.totalvalue = totalvalue;
        this.bounceshard = bounceshard;
        this.bouncessoft = bouncessoft;
        this.errorsjavascript = errorsjavascript;
        this.errorshttp = errorshttp;
        this.formabandonment = formabandonment;
        this.formerrors = formerrors;
        this.returnvisit = returnvisit;
        this.statisticdate = statisticdate;
    }

    /**
     * Returns null for an instance that has not yet been inserted.
     */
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

    public int getWebsiteid() {
        return websiteid;
    }

    public void setWebsiteid(int websiteid) {
        this.websiteid = websiteid;
    }

    public int getTotalvisits() {
        return totalvisits;
    }

    public void setTotalvisits(int totalvisits) {
        this.totalvisits = totalvisits;
    }

    public int getUniquevisitors() {
        return uniquevisitors;
    }

    public void setUniquevisitors(int uniquevisitors) {
        this.uniquevisitors = uniquevisitors;
    }

    public int getTotalpageviews() {
        return totalpageviews;
    }

    public void setTotalpageviews(int totalpageviews) {
        this.totalpageviews = totalpageviews;
    }

    public long getTotalduration() {
        return totalduration;
    }

    public void setTotalduration(long totalduration) {
        this.totalduration = totalduration;
    }

    public long getTotalfocustime() {
        return totalfocustime;
    }

    public void setTotalfocustime(long totalfocustime) {
        this.totalfocustime = totalfocustime;
    }

    public int getTotalgoals() {
        return totalgoals;
    }

    public void setTotalgoals(int totalgoals) {
        this.totalgoals = totalgoals;
    }

    public int getTotalvalue() {
        return totalvalue;
    }

    public void setTotalvalue(int totalvalue) {
        this.totalvalue = totalvalue;
    }

    public int getBounceshard() {
        return bounceshard;
    }

    public void setBounceshard(int bounceshard) {
        this.bounceshard = bounceshard;
    }

    public int getBouncessoft() {
        return bouncessoft;
    }

    public void setBouncessoft(int bouncessoft) {
        this.bouncessoft = bouncessoft;
    }

    public int getErrorsjavascript() {
        return errorsjavascript;
    }

    public void setErrorsjavascript(int errorsjavascript) {
        this.errorsjavascript = errorsjavascript;
    }

    public int getErrorshttp() {
        return errorshttp;
    }

    public void setErrorshttp(int errorshttp) {
        this.errorshttp = errorshttp;
    }

    public int getFormabandonment() {
        return formabandonment;
    }

    public void setFormabandonment(int formabandonment) {
        this.formabandonment = formabandonment;
    }

    public int getFormerrors() {
        return formerrors;
    }

    public void setFormerrors(int formerrors) {
        this.formerrors = formerrors;
    }

    public int getReturnvisit() {
        return returnvisit;
    }

    public void setReturnvisit(int returnvisit) {
        this.returnvisit = returnvisit;
    }

    public Date getStatisticdate() {
        return statisticdate;
    }

    /**
     * Stores the caller's Date reference as is, and getStatisticdate hands back that same object,
     * so later changes to it show in this row.
     */
    public void setStatisticdate(Date statisticdate) {
        this.statisticdate = statisticdate;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof SegmentDayCache)) {
            return false;
        }
        SegmentDayCache other = (SegmentDayCache) object;
        // Two instances that both hold a null id pass this check and are equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the id, so rows that have not been inserted all print as id=null.
        return "com.decibellinsight.dao.filtering.entities.SegmentDayCache[ id=" + id + " ]";
    }
}

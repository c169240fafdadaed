/*
 * Maps one row of da_metrics_stats_latest. It holds the same six nullable figures as MetricsStats,
 * but its key is website id, metric and device with no date, so each combination of the three has
 * one row. The copy constructor turns a dated MetricsStats into this undated form: it rebuilds the
 * key from the stats key's website, metric and device and copies each figure across. Equality and
 * hashing use the key only.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@PropertyTable
@Table(name = "da_metrics_stats_latest")
public class MetricsStatsLatest implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Named metricsStatsPK like the field in MetricsStats, but its type is MetricsStatsLatestPK,
     * which carries no date.
     */
    @EmbeddedId
    protected MetricsStatsLatestPK metricsStatsPK;
    @Column(name = "lowerFirstValue")
    private Double lowerFirstValue;
    @Column(name = "lowerSecondValue")
    private Double lowerSecondValue;
    @Column(name = "upperFirstValue")
    private Double upperFirstValue;
    @Column(name = "upperSecondValue")
    private Double upperSecondValue;
    @Column(name = "average")
    private Double average;
    @Column(name = "median")
    private Double median;

    public MetricsStatsLatest() {
    } //end MetricsStatsLatest()

    public MetricsStatsLatest(MetricsStatsLatestPK metricsStatsPK) {
        this.metricsStatsPK = metricsStatsPK;
    } //end MetricsStatsLatest()

    /**
     * Builds the key from its three parts; every figure stays null.
     */
    public MetricsStatsLatest(int websiteId, String metric, int device) {
        this.metricsStatsPK = new MetricsStatsLatestPK(websiteId, metric, device);
    } //end MetricsStatsLatest()
    
    /**
     * stats and its key must be non-null, or the key lookups throw NullPointerException. The stats
     * key's date is not carried over, so stats rows for different dates of the same website,
     * metric and device produce equal keys here.
     */
    public MetricsStatsLatest(MetricsStats stats){
        this.metricsStatsPK = new MetricsStatsLatestPK(
                stats.getMetricsStatsPK().getWebsiteId(), 
                stats.getMetricsStatsPK().getMetric(), 
                stats.getMetricsStatsPK().getDevice());
        
        // The two lower bounds, the average, the median and the two upper bounds are copied from
        // stats.
        this.lowerFirstValue = stats.getLowerFirstValue();
        // The same Double objects are assigned rather than duplicated; Double is immutable, so a
        // later setter call on either object does not change the other.
        this.lowerSecondValue = stats.getLowerSecondValue();
        this.average = stats.getAverage();
        this.median = stats.getMedian();
        this.upperFirstValue = stats.getUpperFirstValue();
        this.upperSecondValue = stats.getUpperSecondValue();
    }

    public MetricsStatsLatestPK getMetricsStatsPK() {
        return metricsStatsPK;
    } //end getMetricsStatsPK()

    public void setMetricsStatsPK(MetricsStatsLatestPK metricsStatsPK) {
        this.metricsStatsPK = metricsStatsPK;
    } //end setMetricsStatsPK()

    public Double getLowerFirstValue() {
        return lowerFirstValue;
    } //end getLowerFirstValue()

    public void setLowerFirstValue(Double lowerFirstValue) {
        this.lowerFirstValue = lowerFirstValue;
    } //end setLowerFirstValue()

    public Double getLowerSecondValue() {
        return lowerSecondValue;
    } //end getLowerSecondValue()

    public void setLowerSecondValue(Double lowerSecondValue) {
        this.lowerSecondValue = lowerSecondValue;
    } //end setLowerSecondValue()

    public Double getUpperFirstValue() {
        return upperFirstValue;
    } //end getUpperFirstValue()

    public void setUpperFirstValue(Double upperFirstValue) {
        this.upperFirstValue = upperFirstValue;
    } //end setUpperFirstValue()

    public Double getUpperSecondValue() {
        return upperSecondValue;
    } //end getUpperSecondValue()

    public void setUpperSecondValue(Double upperSecondValue) {
        this.upperSecondValue = upperSecondValue;
    } //end setUpperSecondValue()

    public Double getAverage() {
        return average;
    } //end getAverage()

    public void setAverage(Double average) {
        this.average = average;
    } //end setAverage()

    public Double getMedian() {
        return median;
    } //end getMedian()

    public void setMedian(Double median) {
        this.median = median;
    } //end setMedian()

    @Override
    public int hashCode() {
        int hash = 0;
        // A null key hashes to 0; otherwise the sum computed in MetricsStatsLatestPK.hashCode is
        // used.
        hash += (metricsStatsPK != null ? metricsStatsPK.hashCode() : 0);
        return hash;
    } //end hashCode()

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof MetricsStatsLatest)) {
            return false;
        }
        MetricsStatsLatest other = (MetricsStatsLatest) object;
        // Two instances match when both keys are null or when the keys agree on website id, metric
        // and device.
        if ((this.metricsStatsPK == null && other.metricsStatsPK != null) || (this.metricsStatsPK != null && !this.metricsStatsPK.equals(other.metricsStatsPK))) {
            return false;
        }
        return true;
    } //end equals()

    @Override
    public String toString() {
        return "com.decibel.decibellinsight.dao.filtering.entities.MetricsStats[ metricsStatsPK=" + metricsStatsPK + " ]";
    } //end toString()
}

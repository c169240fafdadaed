/*
 * Maps one row of da_metrics_stats: summary figures for one metric, keyed by a MetricsStatsPK of
 * date, website id, metric name and device. Each figure (two lower values, two upper values,
 * average, median) is a nullable Double, so a missing figure is null rather than 0. hasAnyValue
 * reports whether any figure other than the average is filled in. MetricsStatsLatest can be built
 * from an instance of this class, keeping the figures and dropping the date from the key.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@PropertyTable
@Table(name = "da_metrics_stats")
public class MetricsStats implements Serializable {

    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected MetricsStatsPK metricsStatsPK;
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

    public MetricsStats() {
    } //end MetricsStats()

    /**
     * Keeps the given key reference; every figure stays null.
     */
    public MetricsStats(MetricsStatsPK metricsStatsPK) {
        this.metricsStatsPK = metricsStatsPK;
    } //end MetricsStats()

    /**
     * Builds the key from its four parts; every figure stays null until its setter is called.
     */
    public MetricsStats(Date date, int websiteId, String metric, int device) {
        this.metricsStatsPK = new MetricsStatsPK(date, websiteId, metric, device);
    } //end MetricsStats()

    public MetricsStatsPK getMetricsStatsPK() {
        return metricsStatsPK;
    } //end getMetricsStatsPK()

    public void setMetricsStatsPK(MetricsStatsPK metricsStatsPK) {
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
    }

    public void setAverage(Double average) {
        this.average = average;
    }

    public Double getMedian() {
        return median;
    } //end getMedian()

    public void setMedian(Double median) {
        this.median = median;
    } //end setMedian()

    /**
     * Returns whether an object has any values set in it
     * @return bool
     */
    public boolean hasAnyValue(){
        // Only the median and the four bound values are checked. A fresh instance returns false,
        // and so does one whose only set figure is the average.
        return (this.median != null || this.lowerFirstValue != null
                || this.lowerSecondValue != null || this.upperFirstValue != null 
                || this.upperSecondValue != null);
    }
    
    
    
    @Override
    public int hashCode() {
        int hash = 0;
        // The result follows the key's own hashCode, and a null key gives 0; the figures play no
        // part, so two rows with equal keys hash alike whatever their values.
        hash += (metricsStatsPK != null ? metricsStatsPK.hashCode() : 0);
        return hash;
    } //end hashCode()

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof MetricsStats)) {
            return false;
        }
        MetricsStats other = (MetricsStats) object;
        // Two null keys count as equal, one null against a non-null key does not, and otherwise
        // MetricsStatsPK.equals decides.
        if ((this.metricsStatsPK == null && other.metricsStatsPK != null) || (this.metricsStatsPK != null && !this.metricsStatsPK.equals(other.metricsStatsPK))) {
            return false;
        }
        return true;
    } //end equals()

    @Override
    public String toString() {
        return "com.decibellinsight.dao.filtering.entities.MetricsStats[ metricsStatsPK=" + metricsStatsPK + " ]";
    } //end toString()
}

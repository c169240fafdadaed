/*
 * Composite key for MetricsStatsLatest rows, made of a website id, a metric name and a device
 * number, each mapped as a non-optional column. equals compares the three parts one at a time.
 * hashCode sums them, so equal keys always hash alike.
 */
package com.dorvatix.dao.filtering.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class MetricsStatsLatestPK implements Serializable {

    @Basic(optional = false)
    @Column(name = "websiteId")
    private int websiteId;
    @Basic(optional = false)
    @Column(name = "metric")
    private String metric;
    @Basic(optional = false)
    @Column(name = "device")
    private int device;

    /**
     * Leaves metric null and both ints at 0.
     */
    public MetricsStatsLatestPK() {
    } //end MetricsStatsLatestPK()

    public MetricsStatsLatestPK(int websiteId, String metric, int device) {
        this.websiteId = websiteId;
        this.metric = metric;
        this.device = device;
    } //end MetricsStatsLatestPK()

    public int getWebsiteId() {
        return websiteId;
    } //end getWebsiteId()

    public void setWebsiteId(int websiteId) {
        this.websiteId = websiteId;
    } //end setWebsiteId()

    public String getMetric() {
        return metric;
    } //end getMetric()

    public void setMetric(String metric) {
        this.metric = metric;
    } //end setMetric()

    public int getDevice() {
        return device;
    } //end getDevice()

    public void setDevice(int device) {
        this.device = device;
    } //end setDevice()

    @Override
    public int hashCode() {
        int hash = 0;
        // The sum is not unique. websiteId 5 with device 2 and a null metric hashes to 7, the same
        // as websiteId 2 with device 5, and equals still tells the two apart. Overflow wraps under
        // Java int arithmetic and still gives a consistent value.
        hash += websiteId;
        hash += (metric != null ? metric.hashCode() : 0);
        hash += device;
        return hash;
    } //end hashCode()

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof MetricsStatsLatestPK)) {
            return false;
        }
        MetricsStatsLatestPK other = (MetricsStatsLatestPK) object;
        if(this.websiteId != other.websiteId){
            return false;
        }
        // Metrics are compared with String.equals, so case matters, and two null metrics match
        // each other.
        if ((this.metric == null && other.metric != null) || (this.metric != null && !this.metric.equals(other.metric))) {
            return false;
        }
        if(this.device != other.device){
            return false;
        }
        return true;
    } //end equals()

    @Override
    public String toString() {
        return "com.decibel.decibellinsight.dao.filtering.entities.MetricsStatsLatestPK[" + 
                "websiteId=" + websiteId + 
                ", metric=" + metric +
                ",device =" + device + " ]";
    } //end toString()
}

/*
 * Maps one row of da_iptable to a plain JPA bean whose fields each carry one column and are
 * reached only through getters and setters. Identity rests on id alone: equals and hashCode ignore
 * every other field, so two instances for the same address compare equal whatever their lookup
 * data.
 */
package com.dorvatix.dao.filtering.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Row of da_iptable: the location, ISP and company found for one IP address. The id is the
 * address's INET_ATON value, set by IptableDAO and not generated.
 */
@Entity
@Table(name = "da_iptable")
public class IPTable implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "id")
    private Long id;
    /**
     * Primitive and non-optional, like latitude, longitude, companyIdentified, company and
     * lastUpdated: a row built without calling their setters writes 0 for those columns rather
     * than null.
     */
    @Basic(optional = false)
    @Column(name = "country")
    private int country;
    @Column(name = "region")
    private String region;
    @Column(name = "city")
    private String city;
    @Basic(optional = false)
    @Column(name = "latitude")
    private float latitude;
    @Basic(optional = false)
    @Column(name = "longitude")
    private float longitude;
    @Column(name = "company_type")
    private String companyType;
    @Basic(optional = false)
    @Column(name = "company_identified")
    private int companyIdentified;
    @Column(name = "line_speed")
    private String lineSpeed;
    /**
     * Classification id of the ISP; null when the row holds none.
     */
    @Column(name = "isp")
    private Integer isp;
    @Basic(optional = false)
    @Column(name = "company")
    private int company;
    /**
     * Unix seconds of the last lookup; IptableDAO only trusts rows younger than seven days.
     */
    @Basic(optional = false)
    @Column(name = "last_updated")
    private int lastUpdated;

    public IPTable() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCountry() {
        return country;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public int getCompanyIdentified() {
        return companyIdentified;
    }

    public void setCompanyIdentified(int companyIdentified) {
        this.companyIdentified = companyIdentified;
    }

    public String getLineSpeed() {
        return lineSpeed;
    }

    public void setLineSpeed(String lineSpeed) {
        this.lineSpeed = lineSpeed;
    }

    /**
     * Unlike the other numeric getters this can return null, since the column is nullable and
     * mapped to Integer, so unboxing it straight into an int throws on such a row.
     */
    public Integer getIsp() {
        return isp;
    }

    public void setIsp(Integer isp) {
        this.isp = isp;
    }

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    /**
     * Compared in Unix seconds, where seven days come to 7 * 86400 = 604800 seconds of age.
     */
    public int getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(int lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Uses only id, matching equals; a null id adds 0.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof also rejects null, so equals(null) is false.
        if (!(object instanceof IPTable)) {
            return false;
        }
        IPTable other = (IPTable) object;
        // False when exactly one id is null or when both are set and differ; two instances whose
        // id is still null count as equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.filtering.entities.IPTable[ id=" + id + " ]";
    }

}

/*
 * A plain mutable holder with no logic: each field is stored and returned as given by its setter
 * and getter, with no validation, conversion or copying.
 */
package com.dorvatix.dao.ipdata;

/**
 * Result of an IP lookup: country, region, city, coordinates, ISP and company. The company
 * classification fields (flag, ISIC code, identified) and the line speed are not filled by the
 * MaxMind lookup and keep their defaults.
 */
public class IpData {

	private String countryCode;
	private String countryName;
	private String regionName;
	private String cityName;
	/**
	 * A float keeps about seven significant digits; an unset latitude or longitude reads as 0.0,
	 * just like a real coordinate of zero.
	 */
	private float latitude;
	private float longitude;
	private String isp;
	private String company;
	/**
	 * A primitive, so it reads 0 until a setter runs rather than null.
	 */
	private int companyFlag;
	private String companyIsicCode;
	/**
	 * A primitive, so it reads false until set, never null.
	 */
	private boolean companyIdentified;
	/**
	 * Held as free text; no unit or format is imposed here.
	 */
	private String lineSpeed;

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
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

	public String getIsp() {
		return isp;
	}

	public void setIsp(String isp) {
		this.isp = isp;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public int getCompanyFlag() {
		return companyFlag;
	}

	public void setCompanyFlag(int companyFlag) {
		this.companyFlag = companyFlag;
	}

	public String getCompanyIsicCode() {
		return companyIsicCode;
	}

	public void setCompanyIsicCode(String companyIsicCode) {
		this.companyIsicCode = companyIsicCode;
	}

	public boolean isCompanyIdentified() {
		return companyIdentified;
	}

	public void setCompanyIdentified(boolean companyIdentified) {
		this.companyIdentified = companyIdentified;
	}

	public String getLineSpeed() {
		return lineSpeed;
	}

	public void setLineSpeed(String lineSpeed) {
		this.lineSpeed = lineSpeed;
	}
}

/*
 * Looks up an IP address in the GeoIP2 City and ISP databases through MaxMind DatabaseReader and
 * copies the results into an IpData. The fields set are country, region, city, coordinates, ISP
 * and organization. Both reader file locations are fixed in the constructor. In query, a reader
 * that is still null is built just before its first use. Lookups run in order, city first and then
 * ISP. Any exception stops the lookup and is logged, and whatever fields were already filled are
 * returned.
 */
package com.dorvatix.dao.ipdata;

import com.dorvatix.logging.DILogger;
import com.dorvatix.utils.Settings;
import com.maxmind.geoip2.DatabaseReader;
import com.maxmind.geoip2.model.CityResponse;
import com.maxmind.geoip2.model.IspResponse;

import java.io.File;
import java.net.InetAddress;

import org.apache.commons.lang.StringUtils;

/**
 * The Class MMDBAccesor.
 * 
 * maxmind db api extension
 */
public class MMDBAccesor extends IpDataProvider {

	/**
	 * Each reader stays null until it is built successfully.
	 */
	DatabaseReader cityReader;
	DatabaseReader ispReader;
	File cityDbLocation;
	File ispDbLocation;

	private static final DILogger LOG = new DILogger(MMDBAccesor.class
	        .getName());

	/**
	 * Both readers are built from the same configured directory; if either build fails, the error
	 * is only logged and construction still completes; a reader left unbuilt is built at the next
	 * query.
	 */
	public MMDBAccesor() {
		// File objects pointing to the GeoIP2 mmdb files
		cityDbLocation = new File(Settings.getMaxMindDBLocation()
		        + "/GeoIP2-City.mmdb");

		ispDbLocation = new File(Settings.getMaxMindDBLocation()
		        + "/GeoIP2-ISP.mmdb");
		try {
			cityReader = new DatabaseReader.Builder(cityDbLocation).build();
			ispReader = new DatabaseReader.Builder(ispDbLocation).build();
		} catch (Exception e) {
			LOG.error("MaxMindDB: constructor - cannot create?!", e);
		}
	}

	@Override
	public IpData query(String ip) {
		IpData result = new IpData();
		CityResponse response;
		IspResponse ispResponse;
		String region;
		InetAddress ipAddress;

		try {
			// The text is turned into an address first, so malformed input fails before either
			// database is touched.
			ipAddress = InetAddress.getByName(ip);
			if (cityReader == null)
				cityReader = new DatabaseReader.Builder(cityDbLocation).build();
			response = cityReader.city(ipAddress);
			// Region stays empty when the response has no subdivision.
			region = "";
			if (response.getMostSpecificSubdivision() != null)
				region = response.getMostSpecificSubdivision().getName();
			setCountry(response, result);

			// The suffix match ignores case, so a region named "Foo, City of" is stored as "Foo".
			result.setRegionName(StringUtils.removeEndIgnoreCase(region,
			        ", City of"));
			result.setCityName(response.getCity() != null ? response.getCity()
			        .getName() : "");

			if (response.getLocation() != null) {
				// Coordinates are narrowed from Double to float.
				result.setLatitude((float) response.getLocation().getLatitude()
				        .doubleValue());
				result.setLongitude((float) response.getLocation()
				        .getLongitude().doubleValue());
			}

			// The ISP lookup only runs if the whole city step succeeded. For example, an address
			// missing from the city database leaves ISP and company unset.
			if (ispReader == null)
				ispReader = new DatabaseReader.Builder(ispDbLocation).build();
			ispResponse = ispReader.isp(ipAddress);
			result.setIsp(ispResponse.getIsp() != null ? ispResponse.getIsp() : "");
			result.setCompany(ispResponse.getOrganization() != null ? ispResponse
			        .getOrganization() : "");

		} catch (Exception e) {
			// The result is returned anyway, holding only the fields set before the failure.
			LOG.error(String.format("MMDBAccesor: query(String ip): %s", ip), e);
		}
		return result;
	}

	/**
	 * Leaves both country fields unset when the response carries no country. A null ISO code, or
	 * one of the three listed codes, blanks both fields.
	 */
	private void setCountry(CityResponse response, IpData result) {
		String countryCode = "";

		if (response.getCountry() != null) {
			countryCode = response.getCountry().getIsoCode();

			if (countryCode == null || "A1".equals(countryCode)
			        || "A2".equals(countryCode) || "O1".equals(countryCode)) {

				result.setCountryCode("");
				result.setCountryName("");
			} else {
				result.setCountryCode(countryCode);
				result.setCountryName(response.getCountry().getName());
			}
		}
	}

}

package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.entities.Country;
import com.dorvatix.dao.filtering.entities.IPTable;
import com.dorvatix.dao.ipdata.IpData;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.ProcessorUtils;

import java.util.List;

/**
 * DAO for IPTable hibernate beans.
 */
public class IptableDAO extends GenericFilterDAO<IPTable> {
    public IptableDAO(Integer threadId) {
        super(threadId);
    }
    
    @Override
    public Class<IPTable> getGenericClass() {
        return IPTable.class;
    }
    
    /**
     * Gets an IP using ID
     *
     * @param id - ID of the IP
     * @param c  - DBInfo
     * @return IPTable data for the given IP ID
     * @throws DaoException
     */
    public IPTable get(Long id, DBInfo c) throws DaoException {
        // id is unboxed, so it must not be null. Zero or negative ids return null without a query.
        if (id > 0) {
            return this.getById(id, c);
        }
        return null;
    }
    
    /**
     * Get IP data for IP updated within the last 7 days
     *
     * @param websiteId - ID of the website corresponding to the IP
     * @param ip        - IP
     * @param c         - DBInfo
     * @return IP information
     * @throws DaoException
     */
    public IPTable getByIdAndDate(int websiteId, String ip, DBInfo c) throws DaoException {
        return this.getByIdAndDate(websiteId, ip, c, true);
    }
    
    /**
     * Gets IP data for IP updated within the last 7 days
     *
     * @param websiteId - ID of the website corresponding to the IP
     * @param ip        - IP
     * @param c         - DBInfo
     * @param useCache  - Flag to read from the cache
     * @return IP information
     * @throws DaoException
     */
    public IPTable getByIdAndDate(int websiteId, String ip, DBInfo c, boolean useCache) throws DaoException {
        // The cache key is the MD5 of websiteId, "_" and the ip, e.g. "12_" followed by the ip.
        String key = ProcessorUtils.getMD5("" + websiteId + "_" + ip);
        DICacheManager cache = DICacheManager.load();
        // A cache hit is returned as stored; the seven-day age check applies only to the database
        // query.
        if (useCache) {
            IPTable found = (IPTable) cache.get(CacheGroups.IP_CHECK, key);
            if (found != null) {
                return found;
            }
        }
        
        // Rows are keyed by the ip's inet atom alone; websiteId only affects the cache key.
        long inetAtom = this.getInetAtom(ip, c);
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("id", inetAtom, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        // 604800 seconds is 7 days × 86400 seconds per day, measured from the database's
        // timestamp.
        criteria.addFilter("last_updated", this.getUnixTimestap(c) - 604800, SearchCriteria.FilterCriterion.FilterType.GREATER_EQUAL);
        List<IPTable> results = this.filterBy(criteria, c);
        
        // Only the first match is used and cached. An empty result returns null and caches
        // nothing, so the next call queries again.
        if (!results.isEmpty()) {
            IPTable checkIPData = results.get(0);
            cache.set(CacheGroups.IP_CHECK, key, checkIPData);
            return checkIPData;
        }
        return null;
    }
    
    /**
     * Updates the stored data for the given IP, creating it if it does not exist.
     */
    public IPTable getAndUpdate(String ip, IpData ipData, Country country, int isp, int companyId, DBInfo c) throws DaoException {
        // The row id is the ip's inet atom, so each ip has at most one row. country must not be
        // null.
        long id = this.getInetAtom(ip, c);
        IPTable data = this.getById(id, c);
        int time = this.getUnixTimestap(c);
        if (data != null) {
            data.setCountry(country.getId());
            data.setRegion(ipData.getRegionName());
            data.setCity(ipData.getCityName());
            data.setLatitude(ipData.getLatitude());
            data.setLongitude(ipData.getLongitude());
            // The ISIC code is stored only when the company flag is non-zero; otherwise the
            // company type is an empty string.
            data.setCompanyType(ipData.getCompanyFlag() == 0 ? "" : ipData.getCompanyIsicCode());
            data.setCompanyIdentified(ipData.isCompanyIdentified() ? 1 : 0);
            data.setLineSpeed(ipData.getLineSpeed());
            data.setIsp(isp);
            data.setCompany(companyId);
            data.setLastUpdated(time);
            data = this.saveOrUpdateEntity(data, data.getId(), c);
            
            return data;
        } else {
            // The id is assigned explicitly from the inet atom rather than generated on insert.
            data = new IPTable();
            data.setCountry(country.getId());
            data.setRegion(ipData.getRegionName());
            data.setCity(ipData.getCityName());
            data.setLatitude(ipData.getLatitude());
            data.setLongitude(ipData.getLongitude());
            data.setIsp(isp);
            data.setCompany(companyId);
            data.setCompanyType(ipData.getCompanyFlag() == 0 ? "" : ipData.getCompanyIsicCode());
            data.setCompanyIdentified(ipData.isCompanyIdentified() ? 1 : 0);
            data.setLineSpeed(ipData.getLineSpeed());
            data.setLastUpdated(time);
            data.setId(new Long(id));
            data = this.saveOrUpdateEntity(data, null, c);
            return data;
        }
    }
}

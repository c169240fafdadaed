/*
 * Looks up countries by id or by code and caches rows found by code, keyed by the code string. An
 * unknown code gives a fresh Country with id 0, which is neither cached nor stored, so each later
 * lookup of that code queries the database again.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.entities.Country;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

public class CountryDAO extends GenericFilterDAO<Country> {

    public CountryDAO(Integer threadId) {
        super(threadId);
    }
    
    @Override
    public Class<Country> getGenericClass() {
        return Country.class;
    }

    public Country get(int id, DBInfo c) throws DaoException {
        return this.getById(id, c);
    }

    /**
     * Returns the country row for a country Code.
     *
     * @param countryCode
     * @return
     * @throws DaoException
     */
    public Country getByCountryCode(String countryCode, DBInfo c) throws DaoException {
        return getByCountryCode(countryCode, c, true);
    }
    
    /**
     * With useCache false the cache is skipped on read but still refreshed when a row is found.
     */
    public Country getByCountryCode(String countryCode, DBInfo c, boolean useCache) throws DaoException {
        DICacheManager cache = DICacheManager.load();
        if (useCache) {
            Country cached = (Country) cache.get(CacheGroups.COUNTRY, countryCode);
            if (cached!=null) {
                return cached;
            }
        }
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("code", countryCode, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        List<Country> countries = this.filterBy(criteria, c);
        // The placeholder country has only its id set to 0; callers tell an unknown code apart by
        // that id.
        if (countries.isEmpty()) {
            Country country = new Country();
            country.setId(0);
            return country;
        } else {
            Country country = countries.get(0);
            cache.set(CacheGroups.COUNTRY, countryCode, country);
            return country;
        }
    }
}

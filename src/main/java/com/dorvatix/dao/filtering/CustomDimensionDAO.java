/*
 * Fetches the custom dimension row for a website and name. Rows that are found are cached under an
 * MD5 of "websiteId_name". A missing row gives null, is not cached and is not created, so later
 * calls for it query the database again.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.entities.CustomDimension;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.ProcessorUtils;

import java.util.List;

public class CustomDimensionDAO extends GenericFilterDAO<CustomDimension> {

    public CustomDimensionDAO(Integer threadId) {
        super(threadId);
    }
    
    @Override
    public Class<CustomDimension> getGenericClass() {
        return CustomDimension.class;
    }

    /**
     * Fetches the dimension row for a pair (websiteId, name).
     *
     * @param websiteId
     * @param name
     * @return the dimension if it exists, otherwise null
     */
    public CustomDimension getCustomDimension(Integer websiteId, String name, DBInfo c) throws DaoException {
        return getCustomDimension(websiteId, name, c, true);
    }

    public CustomDimension getCustomDimension(Integer websiteId, String name, DBInfo c, boolean useCache) throws DaoException {
        // Example: website 7 and name "plan" hash "7_plan"; a null website id becomes the text
        // "null" in the key.
        String key = ProcessorUtils.getMD5("" + websiteId + "_" + name);
        DICacheManager cache = DICacheManager.load();
        if (useCache) {
            CustomDimension found = (CustomDimension) cache.get(CacheGroups.DIMENSION_DATA, key);
            if (found != null) {
                return found;
            }
        }

        CustomDimension dimension = null;
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("websiteId", websiteId, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        criteria.addFilter("name", name, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        List<CustomDimension> results = this.filterBy(criteria, c);
        // If several rows match, the first one filterBy returns is cached and returned.
        if (!results.isEmpty()) {
            dimension = results.get(0);
            cache.set(CacheGroups.DIMENSION_DATA, key, dimension);
        }

        return dimension;
    }
}

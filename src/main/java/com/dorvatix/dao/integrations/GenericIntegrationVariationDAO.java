/*
 * Resolves a variation string to a GenericintegrationVariation id. It checks a shared cache group
 * first, then queries the database, creating or renaming the row as needed. The three-argument
 * overload always reads the cache; the four-argument one can skip the read but always writes the
 * result back.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.GenericintegrationVariation;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.ProcessorUtils;

import java.util.List;

public class GenericIntegrationVariationDAO extends GenericFilterDAO<GenericintegrationVariation> {

    public GenericIntegrationVariationDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<GenericintegrationVariation> getGenericClass() {
        return GenericintegrationVariation.class;
    }

    public long getVariationId(String variation, String name, DBInfo c) throws DaoException {
        return getVariationId(variation, name, c, true);
    }

    public long getVariationId(String variation, String name, DBInfo c, boolean useCache) throws DaoException {

        // cache key built from the variation and its name
        String key = ProcessorUtils.getMD5("" + variation + "_" + name);

        // The key hashes variation + "_" + name, so one variation seen under two names fills two
        // cache entries that map to the same id. A null argument enters the key as the text null.
        DICacheManager cache = DICacheManager.load();
        // With useCache false the read is skipped, but the write below still runs, which refreshes
        // the entry.
        if (useCache) {
            Long found = (Long) cache.get(CacheGroups.GENERICINTEGRATION_ID, key);
            if (found != null) {
                return found;
            }
        }


        long id = 0l;
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("variation", variation, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        List<GenericintegrationVariation> results = filterBy(criteria, c);
        GenericintegrationVariation genericVariation;
        if (!results.isEmpty()) {
            genericVariation = results.get(0);
            id = genericVariation.getId();
            // An empty name keeps the stored name; any other name that differs replaces it and is
            // saved under the same id.
            if (!"".equals(name)) {
                if (!genericVariation.getName().equals(name)) {
                    genericVariation.setName(name);
                    saveOrUpdateEntity(genericVariation, id, c);
                }
            }
        } else {
            genericVariation = new GenericintegrationVariation();
            genericVariation.setName(name);
            genericVariation.setVariation(variation);
            genericVariation = saveOrUpdateEntity(genericVariation, null, c);
            id = genericVariation.getId();
        }

        cache.set(CacheGroups.GENERICINTEGRATION_ID, key, id);
        return id;
    }
}

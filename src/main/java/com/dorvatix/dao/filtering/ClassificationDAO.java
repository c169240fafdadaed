package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.entities.Classification;
import com.dorvatix.dao.filtering.entities.Taxonomy;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.ProcessorUtils;

import java.util.Date;
import java.util.List;

public class ClassificationDAO extends GenericFilterDAO<Classification> {

    public ClassificationDAO(Integer threadId) {
        super(threadId);
    }
    
    @Override
    public Class<Classification> getGenericClass() {
        return Classification.class;
    }

    public Integer getClassificationId(Integer websiteId, Taxonomy tax, String className, DBInfo c) throws DaoException  {
        return getClassificationId(websiteId, tax, className, c, true);
    }
    
    public Integer getClassificationId(Integer websiteId, Taxonomy tax, String className, DBInfo c, boolean useCache) throws DaoException {
        DICacheManager cache = DICacheManager.load();
        // The website id only shapes the cache key; the lookups below filter by taxonomy id and
        // name alone.
        String key = ProcessorUtils.getMD5("" + websiteId + "_" + tax.getName() + "_" + className);
        if (useCache) {
            // A cache hit returns at once, so lastUsage is only refreshed on a miss.
            Integer found = (Integer) cache.get(CacheGroups.CLASSIFICATION_ID, key);
            if (found != null) {
                return found;
            }
        }

        Classification classification;
        int id = 0;
        // A null or empty name returns 0 and caches nothing.
        if (className != null && !"".equals(className)) {
            //If taxonomy is Referer Host we need to consider www. cases
            if ("Referer Host".equalsIgnoreCase(tax.getName())) {
                if (!className.toLowerCase().startsWith("www.")) {
                    String classNameTemp = "www." + className;
                    classification = getByNameAndTaxonomy(tax.getId(), c, classNameTemp, className);
                } else {
                    String classNameTemp = className.substring(4);

                    classification = getByNameAndTaxonomy(tax.getId(), c, className, classNameTemp);
                    if (!classification.getName().startsWith("www.", 0)) {
                        //Replace mysite.com with www.mysite.com
                        classification.setName(className);
                        this.saveOrUpdateEntity(classification, classification.getId(), c);
                    }
                }
            } else {
                classification = getByNameAndTaxonomy(tax.getId(), c, className);
            }
            //Cache id for this config array
            cache.set(CacheGroups.CLASSIFICATION_ID, key, classification.getId());
            // The last usage is stored in Unix seconds and saved even when the row was created a
            // moment ago.
            classification.setLastUsage((int) (new Date().getTime() / 1000l));
            this.saveOrUpdateEntity(classification, classification.getId(), c);
            return classification.getId();
        }

        return id;
    }

    /**
     * Each name is added as an OR clause next to the taxonomy filter. If several rows match, the
     * first is returned; if none match, a row named after the first name is created and returned.
     */
    public Classification getByNameAndTaxonomy(Integer taxonomyId, DBInfo c, String... names) throws DaoException {
        SearchCriteria criteria = new SearchCriteria();
        for (String name : names) {
            criteria.addOrClause("name", name, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        }
        criteria.addFilter("taxonomy_id", taxonomyId, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        List<Classification> results = this.filterBy(criteria, c);

        if (results.isEmpty()) {
            // Classification with this name for this taxonomy doesn't exist. Create it.
            Classification classification = new Classification();
            classification.setName(names[0]);
            classification.setTaxonomyId(taxonomyId);
            return this.saveOrUpdateEntity(classification, null, c);
        } else {
            return results.get(0);
        }
    }
}

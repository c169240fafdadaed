/*
 * Turns a variation string into a numeric AdobeTargetVariation id: it creates the row the first
 * time a variation is seen and otherwise keeps the stored display name current.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.AdobeTargetVariation;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

public class AdobeTargetVariationDAO extends GenericFilterDAO<AdobeTargetVariation> {

    public AdobeTargetVariationDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<AdobeTargetVariation> getGenericClass() {
        return AdobeTargetVariation.class;
    }

    public long getVariationId(String variation, String name, DBInfo c) throws DaoException {
        long id = 0l;
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("variation", variation, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        List<AdobeTargetVariation> results = filterBy(criteria, c);
        AdobeTargetVariation genericVariation;
        // When several rows share the variation, only the first one returned is used.
        if (!results.isEmpty()) {
            genericVariation = results.get(0);
            id = genericVariation.getId();
            // An empty name never overwrites. For example, stored "Red" with name "" stays "Red",
            // while name "Blue" renames the row and saves it under its existing id.
            if (!"".equals(name)) {
                if (!genericVariation.getName().equals(name)) {
                    genericVariation.setName(name);
                    saveOrUpdateEntity(genericVariation, id, c);
                }
            }
        } else {
            genericVariation = new AdobeTargetVariation();
            genericVariation.setName(name);
            genericVariation.setVariation(variation);
            // The id is taken from the entity that the save returns, not from the one built above.
            genericVariation = saveOrUpdateEntity(genericVariation, null, c);
            id = genericVariation.getId();
        }
        return id;
    }
}

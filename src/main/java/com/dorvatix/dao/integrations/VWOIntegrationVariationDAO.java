/*
 * Maps a variation string to a numeric id and creates the row the first time it sees the string.
 * getVariationId filters by the variation column, reuses the first match and updates its name when
 * needed, or saves a new row and reads back its id.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.VWOIntegrationVariation;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

public class VWOIntegrationVariationDAO extends GenericFilterDAO<VWOIntegrationVariation> {

    public VWOIntegrationVariationDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<VWOIntegrationVariation> getGenericClass() {
        return VWOIntegrationVariation.class;
    }

    public long getVariationId(String variation, String name, DBInfo c) throws DaoException {
        // It starts at zero, but both branches below replace it.
        long id = 0l;
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("variation", variation, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        List<VWOIntegrationVariation> results = this.filterBy(criteria, c);
        if (!results.isEmpty()) {
            // If several rows share the variation string, only the first one returned is used.
            VWOIntegrationVariation genericVariation = results.get(0);
            id = genericVariation.getId();
            // An empty name never overwrites the stored one, and an equal name skips the write.
            if (!"".equals(name) && !genericVariation.getName().equals(name)) {
                genericVariation.setName(name);
                this.saveOrUpdateEntity(genericVariation, id, c);
            }
        } else {
            VWOIntegrationVariation genericVariation = new VWOIntegrationVariation();
            genericVariation.setName(name);
            genericVariation.setVariation(variation);
            // The id comes from the entity returned by saveOrUpdateEntity, because the object
            // built here has no id set.
            genericVariation = this.saveOrUpdateEntity(genericVariation, null, c);
            id = genericVariation.getId();
        }
        return id;
    }

}

/*
 * Upserts variations keyed by id. saveVariation sets the experiment id and name on a stored row
 * and rewrites it, or builds a new row from the id, name and experiment id, then returns the saved
 * entity.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.QubitVariation;
import com.dorvatix.exceptions.DaoException;

public class QubitVariationDAO extends GenericFilterDAO<QubitVariation> {
    
    public QubitVariationDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<QubitVariation> getGenericClass() {
        return QubitVariation.class;
    }
    
    public QubitVariation saveVariation(long id, long experimentId, String name, DBInfo c) throws DaoException {
        QubitVariation variation = this.getById(id, c);
        if (variation != null) {
            variation.setExperimentid(experimentId);
            variation.setName(name);
            this.saveOrUpdateEntity(variation, id, c);
        } else {
            // The constructor takes the name before the experiment id, unlike the method's
            // parameters.
            variation = new QubitVariation(id, name, experimentId);
            this.saveOrUpdateEntity(variation, null, c);
        }
        return variation;
    }

}

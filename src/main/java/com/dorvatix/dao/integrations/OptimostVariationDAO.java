/*
 * Creates or updates a variation by id. saveVariation overwrites the experiment id and name of an
 * existing row, or inserts a new one carrying them, then returns the saved object.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.OptimostVariation;
import com.dorvatix.exceptions.DaoException;

public class OptimostVariationDAO extends GenericFilterDAO<OptimostVariation> {
    
    public OptimostVariationDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<OptimostVariation> getGenericClass() {
        return OptimostVariation.class;
    }
    
    public OptimostVariation saveVariation(long id, long experimentId, String name, DBInfo c) throws DaoException {
        OptimostVariation variation = this.getById(id, c);
        if (variation != null) {
            variation.setExperimentid(experimentId);
            variation.setName(name);
            // Passing the known id here goes with the update path, while the insert branch passes
            // null.
            this.saveOrUpdateEntity(variation, id, c);
        } else {
            variation = new OptimostVariation(id, name, experimentId);
            this.saveOrUpdateEntity(variation, null, c);
        }
        return variation;
    }

}

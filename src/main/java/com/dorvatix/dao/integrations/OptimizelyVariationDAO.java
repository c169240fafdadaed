/*
 * Upserts variations by id. saveVariation refreshes the experiment id and name on an existing row,
 * or creates one with all three values, then returns the saved entity.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.OptimizelyVariation;
import com.dorvatix.exceptions.DaoException;

public class OptimizelyVariationDAO extends GenericFilterDAO<OptimizelyVariation> {
    
    public OptimizelyVariationDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<OptimizelyVariation> getGenericClass() {
        return OptimizelyVariation.class;
    }
    
    public OptimizelyVariation saveVariation(long id, long experimentId, String name, DBInfo c) throws DaoException {
        OptimizelyVariation variation = this.getById(id, c);
        if (variation != null) {
            // Both fields are overwritten on every update, so a variation can be moved to a
            // different experiment.
            variation.setExperimentid(experimentId);
            variation.setName(name);
            this.saveOrUpdateEntity(variation, id, c);
        } else {
            variation = new OptimizelyVariation(id, name, experimentId);
            // A new row is saved with a null id argument, unlike the update branch.
            this.saveOrUpdateEntity(variation, null, c);
        }
        return variation;
    }

}

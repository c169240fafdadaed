/*
 * Keeps one named experiment row per id. saveExperiment fetches by id, renames and rewrites a row
 * it finds, or inserts a fresh one, then returns that entity.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.OptimostExperiment;
import com.dorvatix.exceptions.DaoException;

public class OptimostExperimentDAO extends GenericFilterDAO<OptimostExperiment> {
    
    public OptimostExperimentDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<OptimostExperiment> getGenericClass() {
        return OptimostExperiment.class;
    }
    
    public OptimostExperiment saveExperiment(long id, String name, DBInfo c) throws DaoException {
        OptimostExperiment experiment = this.getById(id, c);
        if (experiment != null) {
            experiment.setName(name);
            // The existing id is handed to saveOrUpdateEntity for an update, while the insert
            // branch hands null instead.
            this.saveOrUpdateEntity(experiment, id, c);
        } else {
            experiment = new OptimostExperiment(id, name);
            this.saveOrUpdateEntity(experiment, null, c);
        }
        return experiment;
    }

}

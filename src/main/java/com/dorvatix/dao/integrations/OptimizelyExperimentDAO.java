/*
 * Upserts experiment names. saveExperiment loads the row by id and either renames it and writes it
 * back, or builds a new one with that id and name, then returns whichever entity it saved.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.OptimizelyExperiment;
import com.dorvatix.exceptions.DaoException;

public class OptimizelyExperimentDAO extends GenericFilterDAO<OptimizelyExperiment> {
    
    public OptimizelyExperimentDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<OptimizelyExperiment> getGenericClass() {
        return OptimizelyExperiment.class;
    }
    
    public OptimizelyExperiment saveExperiment(long id, String name, DBInfo c) throws DaoException {
        OptimizelyExperiment experiment = this.getById(id, c);
        if (experiment != null) {
            experiment.setName(name);
            // An update passes the known id to saveOrUpdateEntity, while the insert branch below
            // passes null.
            this.saveOrUpdateEntity(experiment, id, c);
        } else {
            experiment = new OptimizelyExperiment(id, name);
            this.saveOrUpdateEntity(experiment, null, c);
        }
        return experiment;
    }

}

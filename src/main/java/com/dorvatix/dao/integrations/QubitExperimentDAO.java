/*
 * Upserts experiment names by id. saveExperiment reads the row by id: a hit is renamed and saved
 * back, a miss becomes a new row with the given id and name, and the saved entity is returned.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.QubitExperiment;
import com.dorvatix.exceptions.DaoException;

public class QubitExperimentDAO extends GenericFilterDAO<QubitExperiment> {
    
    public QubitExperimentDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<QubitExperiment> getGenericClass() {
        return QubitExperiment.class;
    }
    
    public QubitExperiment saveExperiment(long id, String name, DBInfo c) throws DaoException {
        QubitExperiment experiment = this.getById(id, c);
        if (experiment != null) {
            experiment.setName(name);
            // Updates pass the existing id to saveOrUpdateEntity, while inserts pass null.
            this.saveOrUpdateEntity(experiment, id, c);
        } else {
            experiment = new QubitExperiment(id, name);
            this.saveOrUpdateEntity(experiment, null, c);
        }
        return experiment;
    }

}

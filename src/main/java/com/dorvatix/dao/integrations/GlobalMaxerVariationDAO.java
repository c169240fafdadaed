/*
 * Upserts GlobalmaxerVariation rows whose ids are supplied by the caller.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.GlobalmaxerVariation;
import com.dorvatix.exceptions.DaoException;

public class GlobalMaxerVariationDAO extends GenericFilterDAO<GlobalmaxerVariation> {

    public GlobalMaxerVariationDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<GlobalmaxerVariation> getGenericClass() {
        return GlobalmaxerVariation.class;
    }

    /**
     * An existing row is renamed and saved under id only when its name differs. Otherwise a new
     * row is built with the given id and name and saved with a null id argument. Either way the
     * in-memory object is returned.
     */
    public GlobalmaxerVariation save(long id, String name, DBInfo c) throws DaoException {
        GlobalmaxerVariation variation = getById(id, c);

        if (variation != null) {
            if (!variation.getName().equals(name)) {
                variation.setName(name);
                saveOrUpdateEntity(variation, id, c);
            }
        } else {
            variation = new GlobalmaxerVariation(id, name);
            saveOrUpdateEntity(variation, null, c);
        }
        return variation;
    }
}

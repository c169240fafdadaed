/*
 * Stores Monetate variations under ids supplied by the caller.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.MonetateVariation;
import com.dorvatix.exceptions.DaoException;

public class MonetateVariationDAO extends GenericFilterDAO<MonetateVariation> {

    public MonetateVariationDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<MonetateVariation> getGenericClass() {
        return MonetateVariation.class;
    }

    /**
     * Inserts only when no row has variationId. An existing row is returned with its old content
     * even if variationContent differs, so content is written only once.
     */
    public MonetateVariation saveVariation(long variationId, String variationContent, DBInfo c) throws DaoException {
        MonetateVariation variation = getById(variationId, c);

        if (variation == null) {
            variation = new MonetateVariation(variationId, variationContent);
            saveOrUpdateEntity(variation, null, c);
        }
        return variation;
    }
}

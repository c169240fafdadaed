/*
 * Inserts a MonetatePageview row for a pageview and variation pair only when no row with that key
 * is already stored.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.MonetatePageview;
import com.dorvatix.dao.integrations.entities.MonetatePageviewPK;
import com.dorvatix.exceptions.DaoException;

public class MonetatePageviewDAO extends GenericFilterDAO<MonetatePageview> {

    public MonetatePageviewDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<MonetatePageview> getGenericClass() {
        return MonetatePageview.class;
    }

    /**
     * Parameters arrive variation-first, but the key is pageViewId-first. A stored row is returned
     * as it is, so a different sessionid on later calls is never written.
     */
    public MonetatePageview savePageView(long variationId, long pageViewId, long sessionid, DBInfo c) throws DaoException {
        MonetatePageviewPK pk = new MonetatePageviewPK(pageViewId, variationId);
        MonetatePageview pageview = getById(pk, c);
        if (pageview == null) {
            pageview = new MonetatePageview(pageViewId, variationId, sessionid);
            saveOrUpdateEntity(pageview, null, c);
        }
        return pageview;
    }
}

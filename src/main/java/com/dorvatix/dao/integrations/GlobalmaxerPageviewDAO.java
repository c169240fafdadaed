/*
 * Records each GlobalmaxerPageview pageview and variation pair, inserting only when the key lookup
 * misses.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.GlobalmaxerPageview;
import com.dorvatix.dao.integrations.entities.GlobalmaxerPageviewPK;
import com.dorvatix.exceptions.DaoException;

public class GlobalmaxerPageviewDAO extends GenericFilterDAO<GlobalmaxerPageview> {

    public GlobalmaxerPageviewDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<GlobalmaxerPageview> getGenericClass() {
        return GlobalmaxerPageview.class;
    }

    /**
     * Unlike the Adobe and generic-integration pageview DAOs, this save takes pageViewId before
     * variationId, matching the key's order. Swapping the arguments at a call site would store a
     * different key. Existing rows are returned untouched.
     */
    public GlobalmaxerPageview save(long pageViewId, long variationId, long sessionid, DBInfo c) throws DaoException {
        GlobalmaxerPageviewPK pk = new GlobalmaxerPageviewPK(pageViewId, variationId);
        GlobalmaxerPageview pageview = getById(pk, c);

        if (pageview == null) {
            pageview = new GlobalmaxerPageview(pageViewId, variationId, sessionid);
            saveOrUpdateEntity(pageview, null, c);
        }
        return pageview;
    }
}

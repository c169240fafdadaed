/*
 * Inserts a link between a page view and a variation only if its composite key is not yet stored.
 * savePageView returns the found or newly saved entity, so repeating a call writes nothing.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.OptimostPageview;
import com.dorvatix.dao.integrations.entities.OptimostPageviewPK;
import com.dorvatix.exceptions.DaoException;

public class OptimostPageviewDAO extends GenericFilterDAO<OptimostPageview> {
    
    public OptimostPageviewDAO(Integer threadId) {
        super(threadId);
    }
    
    @Override
    public Class<OptimostPageview> getGenericClass() {
        return OptimostPageview.class;
    }
    
    public OptimostPageview savePageView(long variationId, long pageViewId, long sessionid, DBInfo c) throws DaoException {
        // The key is built as page view id then variation id, reversed from the parameter list.
        OptimostPageviewPK pk = new OptimostPageviewPK(pageViewId, variationId);
        OptimostPageview pageview = this.getById(pk, c);
        if (pageview == null) {
            pageview = new OptimostPageview(pageViewId, variationId, sessionid);
            this.saveOrUpdateEntity(pageview, null, c);
        }
        return pageview;
    }

}

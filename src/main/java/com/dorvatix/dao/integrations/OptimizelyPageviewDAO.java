/*
 * Stores each pairing of page view and variation once. savePageView checks for the row by its
 * composite key and inserts it only when missing, then returns the existing or new entity.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.OptimizelyPageview;
import com.dorvatix.dao.integrations.entities.OptimizelyPageviewPK;
import com.dorvatix.exceptions.DaoException;

public class OptimizelyPageviewDAO extends GenericFilterDAO<OptimizelyPageview> {
    
    public OptimizelyPageviewDAO(Integer threadId) {
        super(threadId);
    }
    
    @Override
    public Class<OptimizelyPageview> getGenericClass() {
        return OptimizelyPageview.class;
    }
    
    public OptimizelyPageview savePageView(long variationId, long pageViewId, long sessionid, DBInfo c) throws DaoException {
        // The key order is page view id then variation id, the opposite of the order the method
        // takes them in.
        OptimizelyPageviewPK pk = new OptimizelyPageviewPK(pageViewId, variationId);
        OptimizelyPageview pageview = this.getById(pk, c);
        // A row that is found keeps its original session id, even if a different one is passed.
        if (pageview == null) {
            pageview = new OptimizelyPageview(pageViewId, variationId, sessionid);
            this.saveOrUpdateEntity(pageview, null, c);
        }
        return pageview;
    }

}

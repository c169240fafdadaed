/*
 * Writes the link between a page view and a variation at most once. savePageView queries by
 * composite key, inserts only on a miss, and returns the stored or new row.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.QubitPageview;
import com.dorvatix.dao.integrations.entities.QubitPageviewPK;
import com.dorvatix.exceptions.DaoException;

public class QubitPageviewDAO extends GenericFilterDAO<QubitPageview> {
    
    public QubitPageviewDAO(Integer threadId) {
        super(threadId);
    }
    
    @Override
    public Class<QubitPageview> getGenericClass() {
        return QubitPageview.class;
    }
    
    public QubitPageview savePageView(long variationId, long pageViewId, long sessionid, DBInfo c) throws DaoException {
        // The composite key order is page view id then variation id, reversed from the arguments.
        QubitPageviewPK pk = new QubitPageviewPK(pageViewId, variationId);
        QubitPageview pageview = this.getById(pk, c);
        // A row that is found is returned without checking its session id against the one passed.
        if (pageview == null) {
            pageview = new QubitPageview(pageViewId, variationId, sessionid);
            this.saveOrUpdateEntity(pageview, null, c);
        }
        return pageview;
    }

}

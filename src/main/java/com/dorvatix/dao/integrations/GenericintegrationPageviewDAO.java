/*
 * Stores GenericintegrationPageview rows keyed by pageview and variation, inserting each pair only
 * when it is not already present.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.GenericintegrationPageview;
import com.dorvatix.dao.integrations.entities.GenericintegrationPageviewPK;
import com.dorvatix.exceptions.DaoException;

public class GenericintegrationPageviewDAO extends GenericFilterDAO<GenericintegrationPageview> {

    public GenericintegrationPageviewDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<GenericintegrationPageview> getGenericClass() {
        return GenericintegrationPageview.class;
    }

    /**
     * Fetches by the composite key and inserts only on a miss, so a repeat call returns the stored
     * row unchanged even when sessionid differs. The key takes intPageViewId first, the reverse of
     * the parameter order.
     */
    public GenericintegrationPageview save(long variationId, long intPageViewId, long sessionid, DBInfo c) throws DaoException {
        GenericintegrationPageviewPK pk = new GenericintegrationPageviewPK(intPageViewId, variationId);
        GenericintegrationPageview pageView = getById(pk, c);

        if (pageView == null) {
            pageView = new GenericintegrationPageview(intPageViewId, variationId, sessionid);
            saveOrUpdateEntity(pageView, null, c);
        }
        return pageView;
    }
}

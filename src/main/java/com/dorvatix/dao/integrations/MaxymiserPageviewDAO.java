/*
 * Saves MaxymiserPageview rows, inserting one only when the lookup for its pageview and experience
 * pair misses.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.MaxymiserPageview;
import com.dorvatix.dao.integrations.entities.MaxymiserPageviewPK;
import com.dorvatix.exceptions.DaoException;

public class MaxymiserPageviewDAO extends GenericFilterDAO<MaxymiserPageview> {

    public MaxymiserPageviewDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<MaxymiserPageview> getGenericClass() {
        return MaxymiserPageview.class;
    }

    /**
     * The key is built as (intPageViewId, expid), the reverse of the parameter order. On a hit the
     * stored row is returned early; on a miss a new row carrying sessionid is saved and returned,
     * so both paths yield the row for that pair.
     */
    public MaxymiserPageview savePageView(long expid, long intPageViewId, long sessionid, DBInfo c) throws DaoException {
        MaxymiserPageviewPK pk = new MaxymiserPageviewPK(intPageViewId, expid);
        MaxymiserPageview pageView = getById(pk, c);

        if (pageView == null) {
            pageView = new MaxymiserPageview(intPageViewId, expid, sessionid);
            saveOrUpdateEntity(pageView, null, c);
        } else {
            return pageView;
        }
        return pageView;
    }
}

/*
 * Records that a page view fell into a segment, at most once per pair. saveSegmentPageView looks
 * the row up by its composite key and inserts it only when absent, so repeat calls return the
 * stored row untouched.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.MonetatesegmentPageview;
import com.dorvatix.dao.integrations.entities.MonetatesegmentPageviewPK;
import com.dorvatix.exceptions.DaoException;

public class MonetatesegmentPageviewDAO extends GenericFilterDAO<MonetatesegmentPageview> {

    public MonetatesegmentPageviewDAO(Integer threadId) {
        super(threadId);
    }
    
    @Override
    public Class<MonetatesegmentPageview> getGenericClass() {
        return MonetatesegmentPageview.class;
    }
    
    public MonetatesegmentPageview saveSegmentPageView(long segmentId, long pageViewId, long sessionid, DBInfo c) throws DaoException {
        // The key takes the page view id first and the segment id second, the reverse of the
        // parameter order.
        MonetatesegmentPageviewPK pk = new MonetatesegmentPageviewPK(pageViewId, segmentId);
        MonetatesegmentPageview pageview = this.getById(pk, c);
        if (pageview == null) {
            pageview = new MonetatesegmentPageview(pageViewId, segmentId, sessionid);
            this.saveOrUpdateEntity(pageview, null, c);
        }
        return pageview;
    }
}

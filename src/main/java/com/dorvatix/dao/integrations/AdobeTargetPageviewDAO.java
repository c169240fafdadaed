/*
 * DAO for AdobeTargetPageview rows; it inserts a pageview and variation pair only when no row with
 * that key is already stored.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.AdobeTargetPageview;
import com.dorvatix.dao.integrations.entities.AdobeTargetPageviewPK;
import com.dorvatix.exceptions.DaoException;

public class AdobeTargetPageviewDAO extends GenericFilterDAO<AdobeTargetPageview> {

    public AdobeTargetPageviewDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<AdobeTargetPageview> getGenericClass() {
        return AdobeTargetPageview.class;
    }

    /**
     * Looks the row up by key and saves a new one only on a miss, so repeat calls return the
     * stored row. sessionid is used only on the first insert and is never compared or updated. The
     * key is built pageview-first, although the parameters come variation-first.
     */
    public AdobeTargetPageview save(long variationId, long intPageViewId, long sessionid, DBInfo c) throws DaoException {
        AdobeTargetPageviewPK pk = new AdobeTargetPageviewPK(intPageViewId, variationId);
        AdobeTargetPageview pageView = getById(pk, c);

        if (pageView == null) {
            pageView = new AdobeTargetPageview(intPageViewId, variationId, sessionid);
            saveOrUpdateEntity(pageView, null, c);
        }
        return pageView;
    }
}

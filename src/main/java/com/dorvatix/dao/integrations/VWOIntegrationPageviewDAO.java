/*
 * Records a pairing of page view and variation once per composite key. save looks the pair up and
 * inserts a row with the session id only when none exists, then returns either the stored or the
 * new entity.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.VWOIntegrationPageview;
import com.dorvatix.dao.integrations.entities.VWOIntegrationPageviewPK;
import com.dorvatix.exceptions.DaoException;

public class VWOIntegrationPageviewDAO extends GenericFilterDAO<VWOIntegrationPageview> {
    
    public VWOIntegrationPageviewDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<VWOIntegrationPageview> getGenericClass() {
        return VWOIntegrationPageview.class;
    }
    
    public VWOIntegrationPageview save(long variationId, long intPageViewId, long sessionid, DBInfo c) throws DaoException {
        // The key wants the integration page view id first and the variation id second, the
        // reverse of the parameter order.
        VWOIntegrationPageviewPK pk = new VWOIntegrationPageviewPK(intPageViewId, variationId);
        VWOIntegrationPageview pageView = this.getById(pk, c);
        if (pageView == null) {
            pageView = new VWOIntegrationPageview(intPageViewId, variationId, sessionid);
            this.saveOrUpdateEntity(pageView, null, c);
        }
        return pageView;
    }

}

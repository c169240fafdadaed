/*
 * Stores one experiment, one variation and a page view link, all read from a single flat JSON
 * object, in three DAO calls that run in order.
 */
package com.dorvatix.services.integrations;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.integrations.OptimostExperimentDAO;
import com.dorvatix.dao.integrations.OptimostPageviewDAO;
import com.dorvatix.dao.integrations.OptimostVariationDAO;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.exceptions.DaoException;

import org.json.JSONObject;

public class Optimost extends IntegrationBase {
    @Autowired(type=AutowiredType.INTEGRATION)
    OptimostExperimentDAO experimentDAO;
    @Autowired(type=AutowiredType.INTEGRATION)
    OptimostVariationDAO variationDAO;
    @Autowired(type=AutowiredType.INTEGRATION)
    OptimostPageviewDAO pageViewDAO;
    
    public Optimost(Integer threadId) {
        super(threadId);
    }
    
    /**
     * Uses thread id 0 and stores the three DAOs it is given.
     */
    public Optimost(OptimostExperimentDAO experimentDAO, OptimostVariationDAO variationDAO, OptimostPageviewDAO pageViewDAO) {
        super(0);
        
        this.experimentDAO = experimentDAO;
        this.variationDAO = variationDAO;
        this.pageViewDAO = pageViewDAO;
    }
    
    @Override
    public void process(long sessionId, long intPageViewId, String data, DBInfo c) throws IntegrationException {
        try {
            // Malformed JSON or a missing key throws org.json's unchecked JSONException, which is
            // not wrapped in IntegrationException.
            JSONObject jdata = new JSONObject(data);
            // experimentId is read again as the second argument to saveVariation, and creativeId
            // is used both as the variation id and for the page view link. For example,
            // experimentId 5 with creativeId 9 saves variation 9 under experiment 5.
            experimentDAO.saveExperiment(jdata.getLong("experimentId"), jdata.getString("experimentName"), c);
            variationDAO.saveVariation(jdata.getLong("creativeId"), jdata.getLong("experimentId"), jdata.getString("creativeName"), c);
            pageViewDAO.savePageView(jdata.getLong("creativeId"), intPageViewId, sessionId, c);
        } catch (DaoException ex) {
            throw new IntegrationException(ex);
        }
    }
    
}

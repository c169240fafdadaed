/*
 * Reads a JSON payload holding two arrays and stores its contents through three DAOs, all using
 * the given database info. Every entry of the "e" array is saved as an experiment first. Each
 * entry of the "v" array is then saved as a variation and linked to the page view and the session.
 */
package com.dorvatix.services.integrations;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.integrations.OptimizelyExperimentDAO;
import com.dorvatix.dao.integrations.OptimizelyPageviewDAO;
import com.dorvatix.dao.integrations.OptimizelyVariationDAO;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.exceptions.DaoException;

import org.json.JSONArray;
import org.json.JSONObject;

public class Optimizely extends IntegrationBase {
    @Autowired(type=AutowiredType.INTEGRATION)
    OptimizelyExperimentDAO experimentDAO;
    @Autowired(type=AutowiredType.INTEGRATION)
    OptimizelyVariationDAO variationDAO;
    @Autowired(type=AutowiredType.INTEGRATION)
    OptimizelyPageviewDAO pageViewDAO;
    
    /**
     * Passes the thread id up and leaves all three DAO fields for the annotations to fill.
     */
    public Optimizely(Integer threadId) {
        super(threadId);
    }
    
    /**
     * Uses thread id 0 and stores the three DAOs it is given.
     */
    public Optimizely(OptimizelyExperimentDAO experimentDAO, OptimizelyVariationDAO variationDAO, OptimizelyPageviewDAO pageViewDAO) {
        super(0);
        
        this.experimentDAO = experimentDAO;
        this.variationDAO = variationDAO;
        this.pageViewDAO = pageViewDAO;
    }

    @Override 
    public void process(long sessionId, long intPageViewId, String data, DBInfo c) throws IntegrationException {
        try {
            JSONObject jdata = new JSONObject(data);
            // If the payload is malformed or a key is missing, org.json throws its unchecked
            // JSONException, which the DaoException catch does not wrap.
            JSONArray experiments = jdata.getJSONArray("e");
            for(int i = 0; i < experiments.length(); i++) {
                JSONObject obj = experiments.getJSONObject(i);
                experimentDAO.saveExperiment(obj.getLong("i"), obj.getString("n"), c);
            }

            JSONArray variations = jdata.getJSONArray("v");
            for(int i = 0; i < variations.length(); i++) {
                JSONObject var = variations.getJSONObject(i);
                // In each variation entry, "i" is the first argument to both calls and "e" is the
                // experiment id. With {"i":7,"e":3,"n":"B"}, variation 7 is saved under experiment
                // 3 and then linked to this page view.
                variationDAO.saveVariation(var.getLong("i"), var.getLong("e"), var.getString("n"), c);
                pageViewDAO.savePageView(var.getLong("i"), intPageViewId, sessionId, c);
            }
        } catch (DaoException ex) {
            throw new IntegrationException(ex);
        }
    }
}

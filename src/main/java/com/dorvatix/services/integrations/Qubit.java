/*
 * Stores one experiment, one variation and a page view link from a flat JSON object with short
 * keys, in that order and all through the given database info.
 */
package com.dorvatix.services.integrations;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.integrations.QubitExperimentDAO;
import com.dorvatix.dao.integrations.QubitPageviewDAO;
import com.dorvatix.dao.integrations.QubitVariationDAO;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.exceptions.DaoException;

import org.json.JSONObject;

public class Qubit extends IntegrationBase {
    @Autowired(type = AutowiredType.INTEGRATION)
    QubitExperimentDAO experimentDAO;
    @Autowired(type = AutowiredType.INTEGRATION)
    QubitVariationDAO variationDAO;
    @Autowired(type = AutowiredType.INTEGRATION)
    QubitPageviewDAO pageViewDAO;
    
    public Qubit(Integer threadId) {
        super(threadId);
    }
    
    /**
     * Uses thread id 0 and stores the three DAOs it is given.
     */
    public Qubit(QubitExperimentDAO experimentDAO, QubitVariationDAO variationDAO, QubitPageviewDAO pageViewDAO) {
        super(0);
        this.experimentDAO = experimentDAO;
        this.variationDAO = variationDAO;
        this.pageViewDAO = pageViewDAO;
    }
    
    @Override
    public void process(long sessionId, long intPageViewId, String data, DBInfo c) throws IntegrationException {
        try {
            JSONObject jdata = new JSONObject(data);
            // "ei" is read again as the experiment argument to saveVariation, and "vi" is both the
            // variation id and the id in the page view link. For example, ei 4 with vi 11 saves
            // variation 11 under experiment 4.
            experimentDAO.saveExperiment(jdata.getLong("ei"), jdata.getString("en"), c);
            variationDAO.saveVariation(jdata.getLong("vi"), jdata.getLong("ei"), jdata.getString("vn"), c);
            // Malformed JSON or a missing key throws JSONException, which the DaoException catch
            // does not wrap.
            pageViewDAO.savePageView(jdata.getLong("vi"), intPageViewId, sessionId, c);
        } catch (DaoException ex) {
            throw new IntegrationException(ex);
        }
    }
}

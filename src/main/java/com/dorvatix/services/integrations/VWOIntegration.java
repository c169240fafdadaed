/*
 * Resolves a variation id from the payload's id and name, then saves that id against the page view
 * and session.
 */
package com.dorvatix.services.integrations;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.integrations.VWOIntegrationPageviewDAO;
import com.dorvatix.dao.integrations.VWOIntegrationVariationDAO;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.exceptions.DaoException;

import org.json.JSONObject;

public class VWOIntegration extends IntegrationBase {
    @Autowired(type = AutowiredType.INTEGRATION)
    VWOIntegrationVariationDAO variationDAO;
    @Autowired(type = AutowiredType.INTEGRATION)
    VWOIntegrationPageviewDAO pageViewDAO;
    
    public VWOIntegration(Integer threadId) {
        super(threadId);
    }
    
    /**
     * Uses thread id 0 and stores the two DAOs it is given.
     */
    public VWOIntegration(VWOIntegrationVariationDAO variationDAO, VWOIntegrationPageviewDAO pageViewDAO) {
        super(0);
        
        this.variationDAO = variationDAO;
        this.pageViewDAO = pageViewDAO;
    }
    
    @Override
    public void process(long sessionId, long intPageViewId, String data, DBInfo c) throws IntegrationException {
        try {
            JSONObject intData = new JSONObject(data);
            // The empty-string concatenation turns the id into text whatever its JSON type is, so
            // the number 42 and the string "42" both become "42".
            String variation = intData.get("id") + "";
            String name = intData.getString("name");
            // The id returned here, not the raw payload id, is the one passed to the page view
            // save.
            long variationId = variationDAO.getVariationId(variation, name, c);
            pageViewDAO.save(variationId, intPageViewId, sessionId, c);
        } catch (DaoException ex) {
            throw new IntegrationException(ex);
        }
    }
}

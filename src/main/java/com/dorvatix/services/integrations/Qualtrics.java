/*
 * Turns the payload's surveyStatus text into a small numeric code and saves it with the session id
 * through the session DAO.
 */
package com.dorvatix.services.integrations;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.integrations.QualtricsSessionDAO;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.exceptions.DaoException;

import org.json.JSONObject;

public class Qualtrics extends IntegrationBase {
    @Autowired(type=AutowiredType.INTEGRATION)
    QualtricsSessionDAO sessionDAO;
    
    public Qualtrics(Integer threadId) {
        super(threadId);
    }
    
    public Qualtrics(QualtricsSessionDAO sessionDAO) {
        super(0);
        
        this.sessionDAO = sessionDAO;
    }
    
    @Override
    public void process(long sessionId, long intPageViewId, String data, DBInfo c) throws IntegrationException {
        try {
            // The code stays 0 for any status that none of the branches below match.
            Short status = (short)0;
            JSONObject jdata = new JSONObject(data);
            // A missing surveyStatus key throws org.json's unchecked JSONException, so nothing is
            // saved in that case.
            String surveyStatus = jdata.getString("surveyStatus");
            
            // The match ignores case and maps Offered to 1, Accepted to 2, Completed to 3 and
            // Abandoned to 4. So "completed" gives 3, and "Declined" keeps 0.
            if("Offered".equalsIgnoreCase(surveyStatus)) {
                status = (short)1;
            } else if("Accepted".equalsIgnoreCase(surveyStatus)) {
                status = (short)2;
            } else if("Completed".equalsIgnoreCase(surveyStatus)) {
                status = (short)3;
            } else if("Abandoned".equalsIgnoreCase(surveyStatus)) {
                status = (short)4;
            }
            
            sessionDAO.saveSession(sessionId, status, c);
        } catch (DaoException ex) {
            throw new IntegrationException(ex);
        }
    }
}

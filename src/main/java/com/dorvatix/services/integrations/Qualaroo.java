/*
 * Records the session id through its session DAO each time process runs, and ignores the page view
 * id and the payload.
 */
package com.dorvatix.services.integrations;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.integrations.QuaralooSessionDAO;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.exceptions.DaoException;

public class Qualaroo extends IntegrationBase {
    @Autowired(type = AutowiredType.INTEGRATION)
    QuaralooSessionDAO sessionDAO;
    
    public Qualaroo(Integer threadId) {
        super(threadId);
    }
    
    /**
     * Uses thread id 0 and stores the session DAO it is given.
     */
    public Qualaroo(QuaralooSessionDAO sessionDAO) {
        super(0);
        
        this.sessionDAO = sessionDAO;
    }
    
    @Override
    public void process(long sessionId, long intPageViewId, String data, DBInfo c) throws IntegrationException {
        try {
            sessionDAO.saveSession(sessionId, c);
        } catch (DaoException ex) {
            throw new IntegrationException(ex);
        }
    }
}

/*
 * Ensures a session row exists for an id. saveSession returns the stored row when it finds one,
 * and otherwise creates a row holding only the id and saves it.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.QuaralooSession;
import com.dorvatix.exceptions.DaoException;

public class QuaralooSessionDAO extends GenericFilterDAO<QuaralooSession> {
    
    public QuaralooSessionDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<QuaralooSession> getGenericClass() {
        return QuaralooSession.class;
    }
    
    public QuaralooSession saveSession(long id, DBInfo c) throws DaoException {
        QuaralooSession session = this.getById(id, c);
        if (session == null) {
            session = new QuaralooSession(id);
            // Null goes in the id argument on this insert path, as in the other insert-only DAOs
            // here.
            this.saveOrUpdateEntity(session, null, c);
        }
        return session;
    }

}

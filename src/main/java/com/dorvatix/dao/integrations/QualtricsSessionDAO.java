/*
 * Upserts a session's survey status by id. saveSession sets the status on an existing row and
 * writes it back, or creates a row with that id and status, then returns the saved entity.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.QualtricsSession;
import com.dorvatix.exceptions.DaoException;

public class QualtricsSessionDAO extends GenericFilterDAO<QualtricsSession> {
    
    public QualtricsSessionDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<QualtricsSession> getGenericClass() {
        return QualtricsSession.class;
    }
    
    public QualtricsSession saveSession(long id, Short status, DBInfo c) throws DaoException {
        QualtricsSession session = this.getById(id, c);
        if (session != null) {
            // On this path the status is overwritten and the row rewritten, even when the value is
            // unchanged.
            session.setSurveyStatus(status);
            this.saveOrUpdateEntity(session, id, c);
        } else {
            session = new QualtricsSession(id, status);
            this.saveOrUpdateEntity(session, null, c);
        }
        return session;
    }

}

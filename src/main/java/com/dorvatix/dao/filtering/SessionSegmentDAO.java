/*
 * Links sessions to segments by a composite key of session and segment, and removes those links
 * for a whole segment or a whole session.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.SessionSegment;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.db.SearchCriteria.FilterCriterion.FilterType;
import com.dorvatix.exceptions.DaoException;

public class SessionSegmentDAO extends GenericFilterDAO<SessionSegment> {

	public SessionSegmentDAO(Integer threadId) {
		super(threadId);
	}

	@Override
	public Class<SessionSegment> getGenericClass() {
		return SessionSegment.class;
	}
	
	public SessionSegment save(long sessionId, long segmentId, DBInfo dbInfo) throws DaoException {
		SessionSegment sessionSegment = new SessionSegment(sessionId, segmentId);
		// Inserts only when the pair is absent, so calling twice with the same ids stores one row;
		// the new object is returned either way.
		if (getById(sessionSegment.getSessionSegmentPK(), dbInfo) == null) {
			saveOrUpdateEntity(sessionSegment, null, dbInfo);
		}
		
		return sessionSegment;
	}
	
	public void cleanSegment(long segmentId, DBInfo dbInfo) throws DaoException {
		SearchCriteria criteria = new SearchCriteria();
		criteria.addFilter("segmentId", segmentId, FilterType.EQUALS);
		removeBy(criteria, dbInfo);
	}
	
	public void cleanSession(long sessionId, DBInfo dbInfo) throws DaoException {
		SearchCriteria criteria = new SearchCriteria();
		// The session id is matched against the id property, removing every segment link for it.
		criteria.addFilter("id", sessionId, FilterType.EQUALS);
		removeBy(criteria, dbInfo);
	}

}

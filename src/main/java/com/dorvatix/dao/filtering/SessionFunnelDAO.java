/*
 * Links sessions to funnel options by a composite key of session, funnel and option, and removes
 * those links for a whole funnel or a whole session.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.SessionFunnel;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.db.SearchCriteria.FilterCriterion.FilterType;
import com.dorvatix.exceptions.DaoException;

public class SessionFunnelDAO extends GenericFilterDAO<SessionFunnel> {

	public SessionFunnelDAO(Integer threadId) {
		super(threadId);
	}
	
	@Override
	public Class<SessionFunnel> getGenericClass() {
		return SessionFunnel.class;
	}
	
	public SessionFunnel save(long sessionId, long funnelId, long optionId, DBInfo dbInfo) throws DaoException {
		SessionFunnel funnel = new SessionFunnel(sessionId, funnelId, optionId);
		// Inserts only when that composite key is absent, so repeated calls add no duplicate; the
		// freshly built object is returned either way.
		if (getById(funnel.getSessionFunnelPK(), dbInfo) == null) {
			saveOrUpdateEntity(funnel, null, dbInfo);
		}
		
		return funnel;
	}
	
	public void cleanFunnel(long funnelId, DBInfo dbInfo) throws DaoException {
		SearchCriteria criteria = new SearchCriteria();
		criteria.addFilter("funnelId", funnelId, FilterType.EQUALS);
		removeBy(criteria, dbInfo);
	}
	
	public void cleanSession(long sessionId, DBInfo dbInfo) throws DaoException {
		SearchCriteria criteria = new SearchCriteria();
		// The session id is matched against the id property.
		criteria.addFilter("id", sessionId, FilterType.EQUALS);
		removeBy(criteria, dbInfo);
	}

}

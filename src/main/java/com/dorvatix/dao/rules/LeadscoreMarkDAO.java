package com.dorvatix.dao.rules;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.rules.entities.LeadScoreMark;
import com.dorvatix.dao.rules.entities.LeadScoreMarkPK;
import com.dorvatix.exceptions.DaoException;

/**
 * The Class LeadscoreMarkDAO.
 *
 * this class provides access to lead score marks.
 *
 */
public class LeadscoreMarkDAO extends GenericFilterDAO<LeadScoreMark> {

	/**
	 * Instantiates a new leadscore mark dao.
	 *
	 * @param threadId the thread id
	 */
	public LeadscoreMarkDAO(Integer threadId) {
		super(threadId);
	}

	/* (non-Javadoc)
	 * @see com.dorvatix.dao.filtering.GenericFilterDAO#getGenericClass()
	 */
	@Override
	public Class<LeadScoreMark> getGenericClass() {
		return LeadScoreMark.class;
	}

	/**
	 * get a score from table using pk.
	 *
	 * @param id the id
	 * @param dbInfo db specification
	 * @return the lead score mark
	 * @throws DaoException the dao exception
	 */
	public LeadScoreMark get(LeadScoreMarkPK id, DBInfo dbInfo) throws DaoException{
		// Looks up by the composite LeadScoreMarkPK key; no caching is applied here.
		return getById(id, dbInfo);
	}
}

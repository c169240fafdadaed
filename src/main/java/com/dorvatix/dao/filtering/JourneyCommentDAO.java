package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.JourneyComment;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

/**
 * DAO for JourneyComment hibernate beans.
 */
public class JourneyCommentDAO extends GenericFilterDAO<JourneyComment> {
    public JourneyCommentDAO(Integer threadId) {
        super(threadId);
    }
    
    @Override
    public Class<JourneyComment> getGenericClass() {
        return JourneyComment.class;
    }
    
    /**
     * Gets a list for the session comments
     *
     * @param sessionId - Filter to the current session
     * @param c         - DBInfo
     * @return List of session comments
     * @throws DaoException
     */
    public List<JourneyComment> getSessionComments(long sessionId, DBInfo c) throws DaoException {
        // Returns every comment whose sessionid matches, or an empty list when there are none.
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("sessionid", sessionId, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        return this.filterBy(criteria, c);
    }
}

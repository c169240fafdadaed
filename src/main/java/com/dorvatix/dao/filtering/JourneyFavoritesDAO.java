package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.JourneyFavourites;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.Calendar;
import java.util.List;

/**
 * DAO for JourneyFavourites hibernate beans.
 */
public class JourneyFavoritesDAO extends GenericFilterDAO<JourneyFavourites> {
    public JourneyFavoritesDAO(Integer threadId) {
        super(threadId);
    }
    
    @Override
    public Class<JourneyFavourites> getGenericClass() {
        return JourneyFavourites.class;
    }
    
    /**
     * Checks if current session is already marked as favourite.
     *
     * @param sessionId - Current session
     * @param c         - DBInfo
     * @return Session if found
     * @throws DaoException
     */
    public JourneyFavourites getSessionFavourite(long sessionId, DBInfo c) throws DaoException {
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("sessionId", sessionId, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        List<JourneyFavourites> results = this.filterBy(criteria, c);
        // Only the first matching favourite is returned.
        if (!results.isEmpty()) {
            return results.get(0);
        } else {
            return null;
        }
    }
    
    /**
     * Set a session as favorite. (Save it in the DB)
     *
     * @param sessionId - Current session
     * @param comment   - Favourite comment
     * @param userId    - Current user
     * @param name      - Current user's name
     * @param email     - Current user's email
     * @param c         - DBInfo
     * @return The saved favourite
     * @throws DaoException
     */
    public JourneyFavourites setFavourite(long sessionId, String comment, long userId, String name, String email, DBInfo c) throws DaoException {
        JourneyFavourites fav = new JourneyFavourites();
        fav.setSessionId(sessionId);
        fav.setComment(comment);
        fav.setUserid(userId);
        fav.setName(name);
        fav.setEmail(email);
        // Current time in whole seconds since the epoch, truncated to int.
        fav.setCurtime((int) (Calendar.getInstance().getTimeInMillis() / 1000));
        // A null id inserts a new row. No existing favourite is looked up, so each call stores
        // another row.
        fav = this.saveOrUpdateEntity(fav, null, c);
        return fav;
    }
    
    /**
     * Removes current session from favorites (if exists)
     *
     * @param sessionId - Current session
     * @param c         - DBInfo
     * @throws DaoException
     */
    public void unfavourite(long sessionId, DBInfo c) throws DaoException {
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("sessionid", sessionId, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        List<JourneyFavourites> results = this.filterBy(criteria, c);
        // Only the first match is removed; when there is no match the call does nothing.
        if (!results.isEmpty()) {
            this.removeEntity(results.get(0).getId(), c);
        }
    }
    
    /**
     * How many sessions are marked as favourite?
     *
     * @param c - DBInfo
     * @return Number of favourites sessions
     * @throws DaoException
     */
    public int countFavourite(DBInfo c) throws DaoException {
        // Empty criteria match every row; all of them are loaded and counted in memory.
        SearchCriteria criteria = new SearchCriteria();
        return this.filterBy(criteria, c).size();
    }
}

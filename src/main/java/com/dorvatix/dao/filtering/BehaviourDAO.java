/*
 * Stores and reads per-session behaviour records. save works as an upsert: it looks up an existing
 * row by session, page view, type name and offset, then either fills a new entity or rewrites the
 * value, duration and bounds of the existing one. getSessionBehaviours reads every behaviour of a
 * session through a raw SQL query, together with any validation rows one user has made. Every call
 * takes the DBInfo that picks the database.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.Behaviour;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.enums.BehaviourTypes;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

public class BehaviourDAO extends GenericFilterDAO<Behaviour> {

    public BehaviourDAO(Integer threadId) {
        super(threadId);
    }
    
    @Override
    public Class<Behaviour> getGenericClass() {
        return Behaviour.class;
    }

    /**
     * The offset is the start-time key used for the lookup, so two calls with the same session,
     * page view, type and offset hit the same row. On update the website id and session start time
     * are left as first stored. Any exception, including a null type, comes back wrapped in a
     * DaoException.
     */
    public Behaviour save(Integer sessionId, Integer pageViewId, int websiteId, int sessionStarttime, BehaviourTypes type, Integer value, int duration, int offset, Integer minX, Integer maxX, Integer minY, Integer maxY, DBInfo c) throws DaoException {
        try {
            Behaviour b = getBehaviour(sessionId, pageViewId, offset, type, c);
            if (b == null) {
                b = new Behaviour(sessionId, pageViewId, type.getName(), offset, value);

                b.setWebsiteid(websiteId);
                b.setSessionstarttime(sessionStarttime);
                b.setDuration(duration);
                this.setBoundaries(b, minX, maxX, minY, maxY);
                // Passing null as the id makes this a new row; the update branch below passes the
                // existing id instead.
                this.saveOrUpdateEntity(b, null, c);
            } else {
                b.setValue(value);
                b.setDuration(duration);
                this.setBoundaries(b, minX, maxX, minY, maxY);
                this.saveOrUpdateEntity(b, b.getId(), c);
            }
            return b;
        } catch (Exception ex) {
            throw new DaoException(ex);
        }
    }

    /**
     * Only non-null bounds are written, so on update a null argument keeps the stored bound rather
     * than clearing it.
     */
    private void setBoundaries(Behaviour b, Integer minX, Integer maxX, Integer minY, Integer maxY) {
        if (minX != null) {
            b.setMinX(minX);
        }

        if (maxX != null) {
            b.setMaxX(maxX);
        }

        if (minY != null) {
            b.setMinY(minY);
        }

        if (maxY != null) {
            b.setMaxY(maxY);
        }
    }

    /**
     * Returns the behaviour with the given session, page view, type and start time, or null if none exists
     *
     * @param sessionId
     * @param pageViewId
     * @param type
     * @return
     */
    private Behaviour getBehaviour(Integer sessionId, Integer pageViewId, int starttime, BehaviourTypes type, DBInfo c) throws DaoException {
        // All four filters are equality tests; if duplicates exist, the first row filterBy returns
        // is used.
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("sessionid", sessionId, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        criteria.addFilter("pageviewid", pageViewId, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        criteria.addFilter("type", type.getName(), SearchCriteria.FilterCriterion.FilterType.EQUALS);
        criteria.addFilter("starttime", starttime, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        List<Behaviour> results = this.filterBy(criteria, c);
        Behaviour b = null;
        if (!results.isEmpty()) {
            b = results.get(0);
        }
        return b;
    }
    
    public List<Behaviour> getSessionBehaviours(long sessionId, int userId, DBInfo c) throws DaoException {
        // The LEFT JOIN keeps behaviours the given user has not validated, with validated,
        // validationtime and validationid coming back null; sessionId and userId are numeric and
        // are concatenated straight into the SQL.
        String query = "SELECT b.id, b.sessionid, b.pageviewid, b.type, b.startTime, b.value, b.sessionstarttime, b.duration, b.minx, b.miny, b.maxx, b.maxy, bv.validated, bv.validationtime, bv.id as validationid FROM #propertydb#.da_behaviour b "
                + " LEFT JOIN #propertydb#.da_behaviour_validation bv ON (b.id=bv.behaviourid AND bv.userid=" + userId + ") "
                + " WHERE b.sessionid=" + sessionId;
        return this.getSQLQueryResult(query, c);
    }
}

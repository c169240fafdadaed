package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.MetricsPageview;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;

import java.util.List;

/**
 * DAO for MetricsPageview hibernate beans.
 */
public class MetricsPageviewDAO extends GenericFilterDAO<MetricsPageview> {
    private static final DILogger LOG = new DILogger(MetricsPageviewDAO.class.getName());
    
    public MetricsPageviewDAO(Integer threadId) {
        super(threadId);
    }
    
    @Override
    public Class<MetricsPageview> getGenericClass() {
        return MetricsPageview.class;
    }
    
    /**
     * Save or update given MetricPageview data.
     *
     * @param metricsPageview - Metric pageview to be saved
     * @param c               - DBInfo
     * @return The saved or updated MetricPageview
     * @throws DaoException
     */
    public MetricsPageview save(MetricsPageview metricsPageview, DBInfo c) throws DaoException {
        SearchCriteria criteria = new SearchCriteria();
        // At most one metrics row is kept per pageviewid.
        criteria.addFilter("pageviewid", metricsPageview.getPageviewid(), SearchCriteria.FilterCriterion.FilterType.EQUALS);
        
        List<MetricsPageview> results = this.filterBy(criteria, c);
        if (!results.isEmpty()) {
            // The stored id is copied onto the incoming object so the save overwrites the existing
            // row instead of inserting a second one.
            metricsPageview.setId(results.get(0).getId());
            metricsPageview = this.saveOrUpdateEntity(metricsPageview, metricsPageview.getId(), c);
        } else {
            metricsPageview = this.saveOrUpdateEntity(metricsPageview, null, c);
        }
        return metricsPageview;
    }
    
    /**
     * Gets metrics for the given range of days.
     *
     * @param websiteId  - Filter to the current website
     * @param lowerLimit - start of the time range
     * @param upperLimit - end of the time range
     * @param c          - DBInfo
     * @return Metric data for the given range of days
     * @throws DaoException
     */
    public List<MetricsPageview> getMetrics(int websiteId, int lowerLimit, int upperLimit, DBInfo c) throws DaoException {
        // Both limits count days back from now at 86400 seconds per day, and both bounds are
        // exclusive. lowerLimit is the older bound: for example, 14 and 7 select sessions that
        // started between 14 and 7 days ago.
        String query = "select m.* from #propertydb#.da_metrics_pageview m join #propertydb#.da_page_view pv on (pv.id=m.pageviewid) join #propertydb#.da_session s on (pv.sessionid=s.id) where s.websiteid = " + websiteId + " and s.starttime>UNIX_TIMESTAMP()-86400*" + lowerLimit + " and s.starttime<UNIX_TIMESTAMP()-86400*" + upperLimit;
        return this.getSQLQueryResult(query, c);
    }
    
    /**
     * Gets metrics for the given range of days and device.
     *
     * @param websiteId  - Filter to the current website
     * @param lowerLimit - start of the time range
     * @param upperLimit - end of the time range
     * @param deviceId   - DeviceId
     * @param c          - DBInfo
     * @return Metric data for the given range of days and device
     * @throws DaoException
     */
    public List<MetricsPageview> getMetricsByDevice(int websiteId, int lowerLimit, int upperLimit, int deviceId, DBInfo c) throws DaoException {
        // Same day window as getMetrics, restricted to sessions whose mobile column equals
        // deviceId.
        String query = "select m.* from #propertydb#.da_metrics_pageview m join #propertydb#.da_page_view pv on (pv.id=m.pageviewid) join #propertydb#.da_session s on (pv.sessionid=s.id) where s.mobile = " + deviceId + " and s.websiteid = " + websiteId + " and s.starttime>UNIX_TIMESTAMP()-86400*" + lowerLimit + " and s.starttime<UNIX_TIMESTAMP()-86400*" + upperLimit;
        return this.getSQLQueryResult(query, c);
    }
    
    /**
     * Gets latest metrics for a specific website.
     *
     * @param websiteId - Filter to the current website
     * @param limit     - How long back in time to go
     * @param c         - DBInfo
     * @return MetricPageviews for the current website
     * @throws DaoException
     */
    public List<MetricsPageview> getLatestMetrics(int websiteId, int limit, DBInfo c) throws DaoException {
        // limit is a number of days, not rows: for example, 30 selects sessions started within the
        // last 30 days.
        String query = "select m.* from #propertydb#.da_metrics_pageview m join #propertydb#.da_page_view pv on (pv.id=m.pageviewid) join #propertydb#.da_session s on (pv.sessionid=s.id) where s.websiteid = " + websiteId + " and s.starttime>UNIX_TIMESTAMP()-86400*" + limit;
        return this.getSQLQueryResult(query, c);
    }
    
    /**
     * Gets latest metrics for a specific website and device.
     *
     * @param websiteId - Filter to the current website
     * @param limit     - How long back in time to go
     * @param deviceId  - DeviceId
     * @param c         - DBInfo
     * @return MetricPageviews for the current website and device
     * @throws DaoException
     */
    public List<MetricsPageview> getLatestMetricsByDevice(int websiteId, int limit, int deviceId, DBInfo c) throws DaoException {
        String query = "select m.* from #propertydb#.da_metrics_pageview m join #propertydb#.da_page_view pv on (pv.id=m.pageviewid) join #propertydb#.da_session s on (pv.sessionid=s.id) where s.mobile = " + deviceId + " and s.websiteid = " + websiteId + " and s.starttime>UNIX_TIMESTAMP()-86400*" + limit;
        return this.getSQLQueryResult(query, c);
    }
    
    /**
     * Gets Metric Pageviews for a specific session.
     *
     * @param sessionId - Filter to the current session
     * @param c         - DBInfo
     * @return List with Metric Pageviews for the current session
     * @throws DaoException
     */
    public List<MetricsPageview> getSessionMetrics(long sessionId, DBInfo c) throws DaoException {
        // Returns every pageview metrics row of the session, or an empty list when there are none.
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("sessionid", sessionId, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        return this.filterBy(criteria, c);
    }
    
    /**
     * Gets the average metric values for a specific session.
     *
     * @param sessionId - Filter to the current session
     * @param c         - DBInfo
     * @return MetricPageview with average values
     * @throws DaoException
     */
    public MetricsPageview getSessionAvg(long sessionId, DBInfo c) throws DaoException {
        // clicknumber holds the count of non-null clicknumber values, not an average. The three
        // first-action times are averaged and divided by 1000, then rounded to two decimals; for
        // example, an average of 2500 becomes 2.50.
        String query = "SELECT count(clicknumber) as 'clicknumber', round(avg(firstclicktime)/1000,2) as 'firstclicktime', round(avg(firstmovetime)/1000,2) as 'firstmovetime', round(avg(firstscrolltime)/1000,2) as 'firstscrolltime', round(avg(mousedistance)) as 'mousedistance', round(avg(scrolldistance)) as 'scrolldistance', round(avg(avgmousespeed),2) as 'avgmousespeed', round(avg(avgscrollspeed),2) as 'avgscrollspeed' FROM #propertydb#.`da_metrics_pageview` WHERE sessionid = " + sessionId;
        List<MetricsPageview> results = this.getSQLQueryResult(query, c);
        // An aggregate without GROUP BY yields a single row even when the session has no metrics
        // (count 0, averages null).
        if (!results.isEmpty()) {
            return results.get(0);
        } else {
            return new MetricsPageview();
        }
    }
}

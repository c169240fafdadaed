/*
 * Reads and updates page view rows through the GenericFilterDAO helpers filterBy, getById and
 * saveOrUpdateEntity. getPageView looks in the PAGEVIEW_DATA cache group first, under an MD5 of
 * website, session, browser timestamp and page id, and stores any row it finds there. The update
 * methods each load a row by id, change fields in memory and write the whole entity back. Session
 * methods filter on sessionid, and getGoalPageView adds an IN filter over a list of page ids.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.base.BinaryFlagsUtil;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.entities.Page;
import com.dorvatix.dao.filtering.entities.PageView;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.enums.JourneyFlags;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.ProcessorUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PageViewDAO extends GenericFilterDAO<PageView> {

    public PageViewDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<PageView> getGenericClass() {
        return PageView.class;
    }

    public PageView get(long id, DBInfo dbinfo) throws DaoException {
        return getById(id, dbinfo);
    }

    /**
     * The session id arrives as text and is parsed with ProcessorUtils.parseLong. Every matching
     * row is loaded just to take the list size.
     */
    public int getSessionPageViewCount(String sessionId, DBInfo dbinfo) throws DaoException {
    	
        return getPageViewsInSession(ProcessorUtils.parseLong(sessionId), dbinfo).size();
    }

    public List<PageView> getPageViewsInSession(long sessionId, DBInfo dbinfo) throws DaoException {

        SearchCriteria sc = new SearchCriteria();

        sc.addFilter("sessionid", sessionId, SearchCriteria.FilterCriterion.FilterType.EQUALS);

        return filterBy(sc, dbinfo);
    }

    /**
     * Uses the cache by default. Callers that need a fresh database read call the six-argument
     * form with useCache false.
     */
    public PageView getPageView(Integer websiteId, String intSessionId, long browserViewTimestamp, String intPageId, DBInfo dbinfo) throws DaoException {
    	return getPageView(websiteId, intSessionId, browserViewTimestamp, intPageId, dbinfo, true);
    }
    
    public PageView getPageView(Integer websiteId, String intSessionId, long browserViewTimestamp, String intPageId, DBInfo dbinfo, boolean useCache) throws DaoException {

        // The empty-string prefix makes the Integer concatenate as text. For example, website 5,
        // session "12", time 1000 and page "7" give the MD5 of "5_12_1000_7".
        String key = ProcessorUtils.getMD5("" + websiteId + "_" + intSessionId + "_" + browserViewTimestamp + "_" + intPageId);
        DICacheManager cache = DICacheManager.load();
        // With useCache false only the read is skipped. A row found in the database is still
        // written to the cache below.
        if (useCache) {
	        PageView found = (PageView) cache.get(CacheGroups.PAGEVIEW_DATA, key);
	        if (found != null) {
	            return found;
	        }
        }
				
        SearchCriteria cr = new SearchCriteria();
        cr.addFilter("sessionid", ProcessorUtils.parseLong(intSessionId), SearchCriteria.FilterCriterion.FilterType.EQUALS);
        cr.addFilter("pageid", ProcessorUtils.parseInt(intPageId), SearchCriteria.FilterCriterion.FilterType.EQUALS);
        cr.addFilter("browsertime", browserViewTimestamp, SearchCriteria.FilterCriterion.FilterType.EQUALS);

        List<PageView> results = filterBy(cr, dbinfo);
        if (!results.isEmpty()) {
            PageView pageView = results.get(0);
            cache.set(CacheGroups.PAGEVIEW_DATA, key, pageView);
            return pageView;
        }

        // When no row matches, this returns an entity with id 0 instead of null. That result is
        // not cached, so the next call queries again.
        return new PageView(0L);
    }

    /**
     * Focus time adds up across calls. End time only moves forward: a stored end of 200 with
     * curTimeUnix 150 stays at 200.
     */
    public void updatePageView(Long intPageViewId, int curTimeUnix, int focusTime, DBInfo dbinfo) throws DaoException {
        PageView pageView = getById(intPageViewId, dbinfo);
        if (pageView.getEndtime() < curTimeUnix) {
            pageView.setEndtime(curTimeUnix);
        }
        pageView.setFocusTime(pageView.getFocusTime() + focusTime);

        saveOrUpdateEntity(pageView, pageView.getId(), dbinfo);
    }

    /**
     * A timing argument of -1 leaves the stored value unchanged. Any other value, including 0,
     * overwrites it. End time follows the same forward-only rule as the focus-time overload.
     */
    public void updatePageView(Long intPageViewId, int curTimeUnix, int connTime, int downTime, int rendTime, int fireTime, DBInfo dbinfo) throws DaoException {
        PageView pageView = getById(intPageViewId, dbinfo);
        if (pageView.getEndtime() < curTimeUnix) {
            pageView.setEndtime(curTimeUnix);
        }
        if (connTime != -1) {
            pageView.setConnTime(connTime);
        }
        if (downTime != -1) {
            pageView.setDownTime(downTime);
        }
        if (rendTime != -1) {
            pageView.setRendTime(rendTime);
        }
        if (fireTime != -1) {
            pageView.setFireTime(fireTime);
        }

        saveOrUpdateEntity(pageView, pageView.getId(), dbinfo);
    }

    public PageView getGoalPageView(long intSessionId, List<Page> pages, DBInfo dbinfo) throws DaoException {

        if (!pages.isEmpty()) {

            // create pages string
            StringBuilder sb = new StringBuilder();
            // Builds a parenthesised, comma-separated id list for the IN filter. Pages with ids 3,
            // 7 and 9 give "(3,7,9)". The sep flag suppresses the comma before the first id.
            sb.append("(");
            boolean sep = true;
            for (int i = 0; i < pages.size(); i++) {
                if (!sep) {
                    sb.append(",");
                }
                sb.append(pages.get(i).getId());
                sep = false;
            }
            sb.append(")");


            SearchCriteria cr = new SearchCriteria();

            cr.addFilter("sessionid", intSessionId, SearchCriteria.FilterCriterion.FilterType.EQUALS);
            cr.addFilter("pageid", sb.toString(), SearchCriteria.FilterCriterion.FilterType.IN);

            List<PageView> collected = filterBy(cr, dbinfo);
            if (!collected.isEmpty()) {
                Collections.sort(collected, new Comparator<PageView>() {
                    @Override
                    public int compare(PageView arg0, PageView arg1) {
                        return (int) (arg1.getBrowsertime() - arg0.getBrowsertime());
                    }
                });
                return collected.get(0);
            }
        }
        // Null is returned both for an empty page list, where no query runs, and when no view in
        // the session matches.
        return null;
    }

    public void setJourneyError(Long pageViewId, DBInfo dbinfo) throws DaoException {
        PageView pageview = getById(pageViewId, dbinfo);
        // The error marker is set to 1, and the INCOMPLETE_SIZE value is merged into the existing
        // journey flags rather than replacing them.
        pageview.setJourneyError(1);
        pageview.setJourneyflags(BinaryFlagsUtil.addFlagValue(pageview.getJourneyflags(), JourneyFlags.INCOMPLETE_SIZE.getValue()));

        saveOrUpdateEntity(pageview, pageViewId, dbinfo);
    }
}

/*
 * Lists a website's segments through the inherited filterBy, building search criteria from two
 * flags.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.Segment;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

public class SegmentDAO extends GenericFilterDAO<Segment> {
    public SegmentDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<Segment> getGenericClass() {
        return Segment.class;
    }

    /**
     * Every query requires the website id and ignored=0. onlyNew replaces the status filter rather
     * than adding to it, so new segments with status 4 are still returned. For (7,false,true) the
     * filters are websiteid=7, ignored=0, status≠4 and liveReport=1.
     */
    public List<Segment> getByWebsiteId(int websiteId, boolean onlyNew, boolean onlyLive, DBInfo dbInfo) throws DaoException {
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("websiteid", websiteId, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        criteria.addFilter("ignored", 0, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        if (onlyNew) {
            criteria.addFilter("processFinished", 0, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        } else {
            criteria.addFilter("status", 4, SearchCriteria.FilterCriterion.FilterType.NOT_EQUALS);
        }
        if (onlyLive) {
            criteria.addFilter("liveReport", 1, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        }
        return filterBy(criteria, dbInfo);
    }
}

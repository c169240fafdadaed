/*
 * Returns a website's funnels, narrowed by flags passed in by the caller.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.Funnel;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.db.SearchCriteria.FilterCriterion.FilterType;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

public class FunnelDAO extends GenericFilterDAO<Funnel> {

	public FunnelDAO(Integer threadId) {
		super(threadId);
	}

	@Override
	public Class<Funnel> getGenericClass() {
		return Funnel.class;
	}
	
	/**
	 * Returns the funnels for a given websiteId
	 */
	public List<Funnel> getByWebsiteId(int websiteId, boolean onlyNew, boolean onlyLive, DBInfo dbInfo) throws DaoException {
		// Only funnels with ignored 0 are returned. onlyNew adds processFinished 0 in place of the
		// status filter; otherwise funnels with status 4 are excluded. onlyLive also adds
		// liveReport 1, so onlyNew together with onlyLive filters on websiteid, ignored 0,
		// processFinished 0 and liveReport 1.
		SearchCriteria criteria = new SearchCriteria(); 
		criteria.addFilter("websiteid",  websiteId , FilterType.EQUALS); 
		criteria.addFilter("ignored",  0 , FilterType.EQUALS); 
		if (onlyNew) {
			criteria.addFilter("processFinished", 0, FilterType.EQUALS);
		} else {
			criteria.addFilter("status",  4 , FilterType.NOT_EQUALS); 
		}
		if (onlyLive) {
			criteria.addFilter("liveReport", 1, FilterType.EQUALS);
		}
		return filterBy(criteria, dbInfo);
	}



}

package com.dorvatix.dao.rules;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.rules.entities.LeadScoreRule;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.db.SearchCriteria.FilterCriterion.FilterType;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

/**
 * The Class LeadScoreRuleDAO.
 *
 * this class provides access to site-oriented definitions for scoring a leads.
 *
 */
public class LeadScoreRuleDAO extends GenericFilterDAO<LeadScoreRule> {


	/**
	 * Instantiates a new leadscore rules dao.
	 *
	 * @param threadId the thread id
	 */
	public LeadScoreRuleDAO(Integer threadId) {
		super(threadId);
	}

	/* (non-Javadoc)
	 * @see com.dorvatix.dao.filtering.GenericFilterDAO#getGenericClass()
	 */
	@Override
	public Class<LeadScoreRule> getGenericClass() {
		return LeadScoreRule.class;
	}

	/**
	 * Gets the rules for one lead factor.
	 *
	 * @param websiteId the website id
	 * @param factor the factor
	 * @param dbInfo db specification
	 * @return the rules found.
	 * @throws DaoException the dao exception
	 */
	public List<LeadScoreRule> getRules(Integer websiteId, String factor, DBInfo dbInfo) throws DaoException{
		return getRules(websiteId, factor, dbInfo, true);
	}

	/**
	 * Gets the rules for one lead factor.
	 *
	 * @param websiteId the website id
	 * @param factor the factor
	 * @param dbInfo db specification
	 * @param useCache should the cache be checked first
	 * @return the rules found.
	 * @throws DaoException the dao exception
	 */
	public List<LeadScoreRule> getRules(Integer websiteId, String factor, DBInfo dbInfo, boolean useCache) throws DaoException {
		// The key is not hashed, unlike the goal type key; a null websiteId or factor becomes the
		// text "null".
		String key = ""+websiteId+"_"+factor;
		DICacheManager cache = DICacheManager.load();
		Object objCache;
		List result;

		if (useCache) {
			objCache = cache.get(CacheGroups.LEAD_SCORE_RULES, key);		
			// An empty list is non-null, so an empty result, once cached, is served without
			// querying again.
			if (objCache != null)
				return (List<LeadScoreRule>)objCache;
		}

		SearchCriteria searchCriteria = new SearchCriteria();
		searchCriteria.addFilter("websiteid", websiteId, FilterType.EQUALS);
		searchCriteria.addFilter("factor", factor, FilterType.EQUALS);
		result = filterBy(searchCriteria, dbInfo);

		// Written even when useCache is false, so such a call refreshes the cached rules.
		cache.set(CacheGroups.LEAD_SCORE_RULES, key, result);
		return result;
	}

}

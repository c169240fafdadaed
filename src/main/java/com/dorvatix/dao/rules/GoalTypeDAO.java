package com.dorvatix.dao.rules;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.rules.entities.GoalType;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.db.SearchCriteria.FilterCriterion.FilterType;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.ProcessorUtils;

import java.util.Calendar;
import java.util.List;

/**
 * The Class GoalTypeDAO.
 *
 * this class provides access to goal types.
 *
 */
public class GoalTypeDAO extends GenericFilterDAO<GoalType> {

	/**
	 * Instantiates a new goal type dao.
	 *
	 * @param threadId the thread id
	 */
	public GoalTypeDAO(Integer threadId) {
		super(threadId);
	}

	/* (non-Javadoc)
	 * @see com.dorvatix.dao.filtering.GenericFilterDAO#getGenericClass()
	 */
	@Override
	public Class<GoalType> getGenericClass() {
		return GoalType.class;
	}
	
	/**
	 * checkes if a goal with id/name is definded.
	 * 
	 * if yes, returns it, else creates it - as ad-hoc registered goal.
	 *
	 * @param websiteId the website id
	 * @param goalIdorName the goal idor name
	 * @return the goal type
	 * @throws DaoException the dao exception
	 */
	public GoalType checkGoalType(Integer websiteId, String goalIdorName, DBInfo dbInfo) throws DaoException{
		return checkGoalType(websiteId, goalIdorName, dbInfo, true);
	}
	
	/**
	 * checkes if a goal with id/name is definded.
	 * 
	 * if yes, returns it, else creates it - as ad-hoc registered goal.
	 *
	 * @param websiteId the website id
	 * @param goalIdorName the goal idor name
	 * @param useCache should the cache be checked first
	 * @return the goal type
	 * @throws DaoException the dao exception
	 */
	public GoalType checkGoalType(Integer websiteId, String goalIdorName, DBInfo dbInfo, boolean useCache) throws DaoException{
		GoalType goalType = null;
		// Key is the MD5 of websiteId and name joined by "_", e.g. 5 and "signup" hash "5_signup".
		String key = ProcessorUtils.getMD5(""+websiteId+"_"+goalIdorName);
		DICacheManager cache = DICacheManager.load();
		Object objCache;
		if (useCache) {
			objCache = cache.get(CacheGroups.GOALTYPE_DATA, key);		
			if (objCache != null)
				return (GoalType)objCache;
		}
		
		// Non-numeric names are matched by name within the website; if duplicates exist, the first
		// match wins.
		if (!ProcessorUtils.isInteger(goalIdorName)) {
			SearchCriteria searchCriteria = new SearchCriteria();
			searchCriteria.addFilter("name", goalIdorName, FilterType.EQUALS);
			searchCriteria.addFilter("websiteid", websiteId, FilterType.EQUALS);			
			List<GoalType> goalTypes = filterBy(searchCriteria, dbInfo);
			if (!goalTypes.isEmpty())
				goalType = goalTypes.get(0);
		}
		else {
			// Numeric names are first looked up by id alone, without filtering on website.
			goalType = getById(ProcessorUtils.parseInt(goalIdorName), dbInfo);
			if (goalType == null) {
				SearchCriteria searchCriteria = new SearchCriteria();
				// Fallback for numeric names is a name match on the "#DI-String#" prefixed form
				// within the website.
				searchCriteria.addFilter("name", "#DI-String#"+goalIdorName, FilterType.EQUALS);
				searchCriteria.addFilter("websiteid", websiteId, FilterType.EQUALS);						
				List<GoalType> goalTypes = filterBy(searchCriteria, dbInfo);
				if (!goalTypes.isEmpty())
					goalType = goalTypes.get(0);
			}
		}
		
		// An unknown goal is registered on the fly; a numeric name also becomes its id.
		if (goalType == null) {
			goalType = new GoalType();
			if (ProcessorUtils.isInteger(goalIdorName))
				goalType.setId(ProcessorUtils.parseInt(goalIdorName));

			Calendar cal = Calendar.getInstance();
			// Creation time is stored in whole Unix seconds.
			goalType.setCreateat((int)(cal.getTimeInMillis()/1000));
			goalType.setWebsiteid(websiteId);
			goalType.setName(goalIdorName);
			goalType.setDesc(goalIdorName);

			goalType = saveOrUpdateEntity(goalType, null, dbInfo);		
		}
		
		// Stored even when useCache is false, so a call with false refreshes the cached entry.
		cache.set(CacheGroups.GOALTYPE_DATA, key, goalType);
		return goalType;
	}		
}

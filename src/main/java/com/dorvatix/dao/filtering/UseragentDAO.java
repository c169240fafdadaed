/*
 * Maps a user-agent string to a numeric id, reusing the row whose stored hash matches and creating
 * one otherwise, and caches the id in the CLASSIFICATION_ID group.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.entities.UserAgent;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.db.SearchCriteria.FilterCriterion.FilterType;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.ProcessorUtils;

import java.util.Date;
import java.util.List;

public class UseragentDAO extends GenericFilterDAO<UserAgent> {

	public UseragentDAO(Integer threadId) {
		super(threadId);
	}
	
	@Override
	public Class<UserAgent> getGenericClass() {
		return UserAgent.class;
	}

	public int getUserAgentId(Integer websiteId, String name, DBInfo c) throws DaoException {
		return getUserAgentId(websiteId, name, c, true);
	}
	
	  public int getUserAgentId(Integer websiteId, String name, DBInfo c, boolean useCache) throws DaoException
	  {
	    // The cache key includes websiteId, but the database match below uses the hash of name
	    // alone.
	    String key = ProcessorUtils.getMD5("" + websiteId + "_Useragent_" + name);
	    DICacheManager cache = DICacheManager.load();
	    if (useCache) {
	      Integer found = (Integer)cache.get(CacheGroups.CLASSIFICATION_ID, key);
	      if (found != null) {
	        return found;
	      }
	    }
	    String md5 = getMd5(name, c);
	    int id = 0;
	    SearchCriteria criteria = new SearchCriteria();
	    criteria.addFilter("hash", md5, FilterType.EQUALS);
	    List<UserAgent> results = filterBy(criteria, c);
	    // An existing row gets its lastUsage refreshed to the current epoch seconds, cast to int,
	    // and is saved under its own id.
	    if (!results.isEmpty()) {
	    	UserAgent agent = results.get(0);
	      agent.setLastUsage((int)(new Date().getTime() / 1000L));
	      id = agent.getId();
	      saveOrUpdateEntity(agent, id, c);
	    } else {
	    	UserAgent agent = new UserAgent();
	      agent.setHash(md5);
	      agent.setName(name);
	      agent.setLastUsage((int)(new Date().getTime() / 1000L));
	      
	      // The id comes from the object saveOrUpdateEntity returns, not from the one built here.
	      agent = saveOrUpdateEntity(agent, null, c);
	      id = agent.getId();
	    }
	    // Written even when useCache is false, so a later cached call skips the database.
	    cache.set(CacheGroups.CLASSIFICATION_ID, key, id);
	    return id;
	  }
}

/*
 * Maps a website's UTM value of a given type to a numeric id, matching name, website and type
 * together and creating a row when none matches, and caches the id in the UTM_ID group.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.entities.UTM;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.db.SearchCriteria.FilterCriterion.FilterType;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.ProcessorUtils;

import java.util.List;

public class UtmDAO extends GenericFilterDAO<UTM> {

	public UtmDAO(Integer threadId) {
		super(threadId);
	}
	
	@Override
	public Class<UTM> getGenericClass() {
		return UTM.class;
	}
	
	public Integer getUtmId(Integer websiteId, String type, String utmValue, DBInfo c) throws DaoException {
		return getUtmId(websiteId, type, utmValue, c, true);
	}
	
	public Integer getUtmId(Integer websiteId, String type, String utmValue, DBInfo c, boolean useCache) throws DaoException {
		// Key order is value, website, type; for value x, website 7 and type src the hashed text
		// is x_7_src.
		String key = ProcessorUtils.getMD5("" + utmValue + "_" + websiteId + "_" + type);
	    DICacheManager cache = DICacheManager.load();
	    if (useCache) {
	      Integer found = (Integer)cache.get(CacheGroups.UTM_ID, key);
	      if (found != null) {
	        return found;
	      }
	    }
	    
	    SearchCriteria criteria = new SearchCriteria();
	    criteria.addFilter("name", utmValue, FilterType.EQUALS);
	    criteria.addFilter("websiteid", websiteId, FilterType.EQUALS);
	    criteria.addFilter("type", type, FilterType.EQUALS);
	    List<UTM> results = filterBy(criteria, c);
	    int id = 0;
	    // Several matches give the first one's id.
	    if (!results.isEmpty()) {
	    	UTM utm = results.get(0);
	      id = utm.getId();
	    } else {
	    	UTM utm = new UTM();
	      utm.setName(utmValue);
	      utm.setType(type);
	      utm.setWebsiteid(websiteId);
	      // The id is taken from the returned entity rather than the one built here.
	      utm = saveOrUpdateEntity(utm, null, c);
	      id = utm.getId();
	    }
	    // Stored even when useCache is false, refreshing the cache for later calls.
	    cache.set(CacheGroups.UTM_ID, key, id);
		return id;
	}

}

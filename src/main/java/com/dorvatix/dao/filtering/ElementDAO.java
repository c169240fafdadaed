/*
 * Maps a website, page and element identifier to a numeric element id, creating the element row
 * the first time it is seen. getElementId normalises the identifier and checks the ELEMENT_ID
 * cache under an MD5 key. On a miss it queries by page and identifier, saves a new Element if
 * nothing matches, and writes the resulting id back to the cache.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.entities.Element;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.db.SearchCriteria.FilterCriterion.FilterType;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.ProcessorUtils;

import java.util.List;

public class ElementDAO extends GenericFilterDAO<Element>  {

	public ElementDAO(Integer threadId) {
		super(threadId);
	}

	@Override
	public Class<Element> getGenericClass() {
		return Element.class;
	}

	/**
	 * Overload that always consults the cache before the database.
	 */
	public Long getElementId(Integer websiteId, int intPageId, String elementId, DBInfo c) throws DaoException {
		return getElementId(websiteId, intPageId, elementId, c, true);
	}

	public Long getElementId(Integer websiteId, int intPageId, String elementId, DBInfo c, 
			boolean useCache) throws DaoException {
		String tempElementId = elementId;
		// Identifiers not starting with "#" or "di-id-" get a "#" prefix, so "menu" and "#menu"
		// resolve to the same row; an empty identifier stays empty.
		if (!(elementId.startsWith("#") || elementId.startsWith("di-id-")) && !"".equals(elementId)) {
			tempElementId = "#" + elementId;
		}
		// websiteId is part of the cache key only, not of the database filters below.
		String key = ProcessorUtils.getMD5("" + websiteId + "_" + intPageId + "_" + tempElementId);
		DICacheManager cache = DICacheManager.load();
		if (useCache) {
			Long found = (Long)cache.get(CacheGroups.ELEMENT_ID, key);
			if (found != null) {
				return found;
			}
		}
		// An empty identifier skips the query, the insert and the cache write, and returns 0.
		Long id = 0L;
		if (!"".equals(elementId)) {
			SearchCriteria criteria = new SearchCriteria();
			criteria.addFilter("pageid", intPageId, FilterType.EQUALS);
			criteria.addFilter("elementid", tempElementId, FilterType.EQUALS);
			List<Element> results = filterBy(criteria, c);
			if (!results.isEmpty()) {
                id = results.get(0).getId();
	        } else {
	        	Element e = new Element();
	        	e.setPageid(intPageId);
	        	e.setElementid(tempElementId);
	        	e = saveOrUpdateEntity(e, null, c);
	        	id = e.getId();
	        }
			cache.set(CacheGroups.ELEMENT_ID, key, id);
		}
		return id;
	}

}

/*
 * Looks up and stores Form rows per website and hash, fronted by the FORM_DATA cache keyed on the
 * MD5 of "websiteId_hash". getByWebsiteAndHash reads the cache, then the database, and returns
 * null when nothing matches. saveFormData inserts a new form, gives untitled forms a numbered
 * default title, and writes the same cache key so the next lookup hits the cache.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.entities.Form;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.db.SearchCriteria.FilterCriterion.FilterType;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.ProcessorUtils;

import java.util.List;

public class FormDAO extends GenericFilterDAO<Form>  {

	public FormDAO(Integer threadId) {
		super(threadId);
	}

	@Override
	public Class<Form> getGenericClass() {
		return Form.class;
	}

	public Form getByWebsiteAndHash(Integer websiteId, String hash, DBInfo c) throws DaoException {
		// Overload that always consults the cache first.
		return getByWebsiteAndHash(websiteId, hash, c, true);
	}

	public Form getByWebsiteAndHash(Integer websiteId, String hash, DBInfo c, boolean useCache) throws DaoException {
		String key = ProcessorUtils.getMD5("" + websiteId + "_" + hash);
		DICacheManager cache = DICacheManager.load();
		if (useCache) {
			Form found = (Form)cache.get(CacheGroups.FORM_DATA, key);
			if (found != null) {
				return found;
			}
		}
		SearchCriteria criteria = new SearchCriteria();
		criteria.addFilter("hash", hash, FilterType.EQUALS);
		criteria.addFilter("websiteid", websiteId, FilterType.EQUALS);
		Form form = null;

		List<Form> results = filterBy(criteria, c);
		if (!results.isEmpty()) {
			form = results.get(0);
			// Only found forms are cached; a miss returns null and is not remembered, so the next
			// call queries the database again.
			cache.set(CacheGroups.FORM_DATA, key, form);
		}
		return form;
	}

	/**
	 * Always inserts a new row and does not look for an existing form with the same hash.
	 */
	public Form saveFormData(Integer websiteId, String hash, String selector, String title, DBInfo c) throws DaoException {

		String tempTitle = title;
		// An empty title becomes "Form N", where N is one more than the number of forms already
		// stored for the website; two existing forms give "Form 3".
		if ("".equals(title)) {
			//get the counter of the forms for the website
			SearchCriteria criteria = new SearchCriteria();
			criteria.addFilter("websiteid", websiteId, FilterType.EQUALS);
			List<Form> results = filterBy(criteria, c);
			tempTitle = "Form " + (results.size() + 1);
		}

        Form f = new Form();
        f.setWebsiteid(websiteId);
        f.setSelector(selector);
        f.setTitle(tempTitle);
		f.setHash(hash);
		saveOrUpdateEntity(f, null, c);
		DICacheManager cache = DICacheManager.load();
		String key = ProcessorUtils.getMD5("" + websiteId + "_" + hash);
		cache.set(CacheGroups.FORM_DATA, key, f);
		return f;
	}
}

/*
 * Finds taxonomy rows by name, creating a row when none exists, and keeps found or created rows in
 * the TAXONOMY cache group under the plain name. getTaxonomy first checks that group under an MD5
 * key of website, name and class name, then falls back to the name lookup.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.entities.Taxonomy;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.db.SearchCriteria.FilterCriterion.FilterType;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.ProcessorUtils;

import java.util.List;

public class TaxonomyDAO extends GenericFilterDAO<Taxonomy> {

	public TaxonomyDAO(Integer threadId) {
		super(threadId);
	}
	
	@Override
	public Class<Taxonomy> getGenericClass() {
		return Taxonomy.class;
	}
	
	/**
	 * Plain lookup by primary key, with no cache.
	 */
	public Taxonomy get(Integer id, DBInfo c) throws DaoException{
		return getById(id, c);
	}
	
	public Taxonomy getTaxonomy(Integer websiteId, String taxonomyName, String className, DBInfo c) throws DaoException {
		return getTaxonomy(websiteId, taxonomyName, className, c, true);
	}
	
	/**
	 * A TAXONOMY cache hit is returned even when className is empty. Without a hit, a
	 * null or empty className gives null. The database lookup then uses taxonomyName alone.
	 */
	public Taxonomy getTaxonomy(Integer websiteId, String taxonomyName, String className, DBInfo c, boolean useCache) throws DaoException {
		// The key joins the three values with underscores before hashing, so a null value appears
		// as the text null.
		String key = ProcessorUtils.getMD5("" + websiteId + "_" + taxonomyName + "_" + className);
	    DICacheManager cache = DICacheManager.load();
	    if (useCache) {
	      Taxonomy found = (Taxonomy)cache.get(CacheGroups.TAXONOMY, key);
	      if (found != null) {
	        return found;
	      }
	    }
	    if ((className == null) || ("".equals(className))) {
	      return null;
	    }
		return getByName(taxonomyName, c, useCache);
	}

	public Taxonomy getByName(String taxonomyName, DBInfo c) throws DaoException{
		return getByName(taxonomyName, c, true);
	}
	
	/**
	 * The cache is only read when useCache is true, but the result is always written back under
	 * taxonomyName.
	 */
	public Taxonomy getByName(String taxonomyName, DBInfo c, boolean useCache) throws DaoException{
	    DICacheManager cache = DICacheManager.load();
	    Taxonomy value = null;
	    if (useCache) {
	      value = (Taxonomy)cache.get(CacheGroups.TAXONOMY, taxonomyName);
	    }
	    if (value != null) {
	      return value;
	    }

	    SearchCriteria criteria = new SearchCriteria();
	    criteria.addFilter("name", taxonomyName, FilterType.EQUALS);
	    List<Taxonomy> results = filterBy(criteria, c);
	    // No match creates and saves a taxonomy holding only the name, and that object is cached
	    // and returned.
	    if (results.isEmpty()) {
	      Taxonomy tax = new Taxonomy();
	      tax.setName(taxonomyName);
	      saveOrUpdateEntity(tax, null, c);
	      cache.set(CacheGroups.TAXONOMY, taxonomyName, tax);
	      return tax;
	    }
	    // With several matches the first in list order is used.
	    Taxonomy tax = results.get(0);
	    cache.set(CacheGroups.TAXONOMY, taxonomyName, tax);
	    return tax;
	}
}

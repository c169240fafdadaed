/*
 * Finds or creates the FormElementView that links a form view to a form element, cached under
 * FORMELEMENTVIEW_ID by the MD5 of "websiteId_formViewId_elementId". getFormElementView checks the
 * cache, then queries by form view and element, and on a miss inserts through saveFormElementView.
 * saveFormElementView writes the same key, so a view it creates is cached before its caller caches
 * it again.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.entities.FormElementView;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.db.SearchCriteria.FilterCriterion.FilterType;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.ProcessorUtils;

import java.util.List;

public class FormelementViewDAO extends GenericFilterDAO<FormElementView> {

	public FormelementViewDAO(Integer threadId) {
		super(threadId);
	}

	@Override
	public Class<FormElementView> getGenericClass() {
		return FormElementView.class;
	}
	
	public FormElementView getFormElementView(Integer websiteId, long formViewId, long elemId, int curTimeUnix, DBInfo c) throws DaoException {
		// Overload that consults the cache first.
		return getFormElementView(websiteId, formViewId, elemId, curTimeUnix, c, true);
	}

	public FormElementView getFormElementView(Integer websiteId, long formViewId, long elemId, int curTimeUnix, DBInfo c, boolean useCache) throws DaoException {

		  String key = ProcessorUtils.getMD5("" + websiteId + "_" + formViewId + "_" + elemId);
		  DICacheManager cache = DICacheManager.load();
		  if (useCache) {
			  FormElementView found = (FormElementView)cache.get(CacheGroups.FORMELEMENTVIEW_ID, key);
			  if (found != null) {
				  return found;
			  }
		  }
		                   
          SearchCriteria criteria = new SearchCriteria();
          criteria.addFilter("formviewid", formViewId, FilterType.EQUALS);
          criteria.addFilter("formelementid", elemId, FilterType.EQUALS);
          
          FormElementView view = null;
          List<FormElementView> results = filterBy(criteria, c);
          if (!results.isEmpty()) {
              view = results.get(0);
          } else {
        	  view = saveFormElementView(websiteId, formViewId, elemId, curTimeUnix, c);
          }
          // Both found and newly created views are cached; for a new view this repeats the write
          // already made in saveFormElementView.
          cache.set(CacheGroups.FORMELEMENTVIEW_ID, key, view);
		  return view;
	  }
	
	/**
	 * Inserts unconditionally and stores curTimeUnix as curtime; find-or-create behaviour comes
	 * from going through getFormElementView instead.
	 */
	public FormElementView saveFormElementView(Integer websiteId, long formViewId, long formElementId, int curTimeUnix, DBInfo c) throws DaoException {

		FormElementView view = new FormElementView();
    	view.setFormelementid(formElementId);
    	view.setFormviewid(formViewId);
    	view.setCurtime(curTimeUnix);
    	view = saveOrUpdateEntity(view, null, c);
    	DICacheManager cache = DICacheManager.load();
        String key = ProcessorUtils.getMD5("" + websiteId + "_" + formViewId + "_" + formElementId);
        cache.set(CacheGroups.FORMELEMENTVIEW_ID, key, view);
    	return view;
	}
	
}

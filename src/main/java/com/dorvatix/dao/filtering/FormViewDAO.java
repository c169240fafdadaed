/*
 * Tracks one FormView per session and form, cached under FORMVIEW_DATA by the MD5 of
 * "websiteId_sessionId_formId". getFormViewData reads the cache, then the database. saveFormView
 * creates a row only when that lookup finds nothing. updateFormView rewrites the completion flag
 * and error count of an existing view and refreshes its cache entry. getFormViews lists views by
 * session and page view without using the cache.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.entities.FormView;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.db.SearchCriteria.FilterCriterion.FilterType;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.ProcessorUtils;

import java.util.List;

public class FormViewDAO extends GenericFilterDAO<FormView> {

	public FormViewDAO(Integer threadId) {
		super(threadId);
	}

	@Override
	public Class<FormView> getGenericClass() {
		return FormView.class;
	}
	
	public List<FormView> getFormViews(long sessionId, long pageviewId, DBInfo c) throws DaoException {
		SearchCriteria criteria = new SearchCriteria();
		criteria.addFilter("sessionid", sessionId, FilterType.EQUALS);
		criteria.addFilter("pageviewid", pageviewId, FilterType.EQUALS);
		return filterBy(criteria, c);
	}
	
	/**
	 * intPageId is used in neither the key nor the filters, so a view is found by session and form
	 * alone, whatever page it was recorded on.
	 */
	public FormView getFormViewData(Integer websiteId, long intSessionId, long intPageId, long formId, DBInfo c, boolean useCache) throws DaoException {

		String key = ProcessorUtils.getMD5("" + websiteId + "_" + intSessionId + "_" + formId);
		DICacheManager cache = DICacheManager.load();
		if (useCache) {
			FormView found = (FormView)cache.get(CacheGroups.FORMVIEW_DATA, key);
			if (found != null) {
				return found;
			}
		}

		SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("sessionid", intSessionId, FilterType.EQUALS);
        criteria.addFilter("formid", formId, FilterType.EQUALS);

		FormView fv = null;
		
        List<FormView> results = filterBy(criteria, c);
		if (!results.isEmpty()) {
			fv = results.get(0);
			// Only hits are cached; a miss returns null.
			cache.set(CacheGroups.FORMVIEW_DATA, key, fv);
		}
		return fv;
	}
	
	public FormView saveFormView(Integer websiteId, long intPageViewId, long intPageId, long intSessionId, 
			long formId, Integer visible, Integer curTimeUnix, DBInfo c) throws DaoException {
		
		// Reuses any existing view for the session and form, so repeated calls return the first
		// stored row rather than creating another.
		FormView fv = getFormViewData(websiteId, intSessionId, intPageId, formId, c, true);
		// The new view is not cached here; the next getFormViewData call queries the database and
		// caches it then.
		if (fv == null) {
			fv = new FormView();
			fv.setPageviewid(intPageViewId);
			fv.setPageid(intPageId);
	        fv.setSessionid(intSessionId);
	        fv.setCurtime(curTimeUnix);
	        fv.setFormid(formId);
	        saveOrUpdateEntity(fv, null, c);
		}
		
		return fv;
	}
	
	public void updateFormView(FormView fv, Integer errorCount, Integer checkSubmission, Integer websiteId, long intPageViewId, 
			long intPageId, long intSessionId, long formId, Integer visible, DBInfo c) throws DaoException {

		DICacheManager cache = DICacheManager.load();
		String key = ProcessorUtils.getMD5("" + websiteId + "_" + intSessionId + "_" + formId);

		// completed is normalised to 0 or 1. A completed view that receives a checkSubmission of 1
		// is reopened with completed 0, and its error increment is forced to 1.
		int completed = fv.getCompleted() == 1 ? 1 : 0;
		int newErrorCount = errorCount;
		if (fv.getCompleted() == 1 && checkSubmission == 1) {
			newErrorCount = 1;
			completed = 0;
		}
		fv.setCompleted(completed);
		// Errors accumulate: a stored count of 2 plus an errorCount of 3 gives 5, while a stored
		// count of 0 or less is replaced by the new count.
		fv.setErrors(fv.getErrors() > 0 ? fv.getErrors() + newErrorCount : newErrorCount);
		
		saveOrUpdateEntity(fv, fv.getId(), c);
		cache.set(CacheGroups.FORMVIEW_DATA, key, fv);
	}
}

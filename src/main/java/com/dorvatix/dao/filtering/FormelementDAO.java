/*
 * Resolves form elements to ids per form and selector, inserting them the first time and keeping
 * their name and title current. getFormElementId checks the FORMELEMENT_ID cache (MD5 of
 * "websiteId_formId_selector") and falls back to a query. Once an id is known from the cache, it
 * loads the element through the FORMELEMENT cache, keyed "websiteId_id", and updates the row when
 * the incoming name or title differs. saveFormElement truncates its inputs, calls
 * getFormElementId, and inserts a new element when that returns 0.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.entities.FormElement;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.db.SearchCriteria.FilterCriterion.FilterType;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.ProcessorUtils;

import java.util.List;

public class FormelementDAO extends GenericFilterDAO<FormElement> {

	public FormelementDAO(Integer threadId) {
		super(threadId);
	}

	@Override
	public Class<FormElement> getGenericClass() {
		return FormElement.class;
	}

	public Long getFormElementId(Integer websiteId, long intFormId, String selector, String name, String title, DBInfo c, boolean useCache) throws DaoException {
        String key = ProcessorUtils.getMD5("" + websiteId + "_" + intFormId + "_" + selector);
        DICacheManager cache = DICacheManager.load();

        // 0 stands for "not found"; the database lookup below runs only while it is still 0.
        long id = 0;
        if (useCache) {
        	Long found = (Long)cache.get(CacheGroups.FORMELEMENT_ID, key);
        	if (found != null) {
        		id = found;
        	}
        }
        
       	FormElement element = null;
        // On a cache miss the element comes straight from the query; when the id came from the
        // cache, the entity is fetched separately in the else branch.
        if (id == 0) {

	        SearchCriteria criteria = new SearchCriteria();
	        criteria.addFilter("formid", intFormId, FilterType.EQUALS);
	        criteria.addFilter("selector", selector, FilterType.EQUALS);
	        
	        List<FormElement> results = filterBy(criteria, c);
	        if (!results.isEmpty()) {
	        	element = results.get(0);
	        	id = element.getId();
	        	cache.set(CacheGroups.FORMELEMENT_ID, key, id);
	        }
        } else {
        	if (useCache) {
	        	FormElement found = (FormElement)cache.get(CacheGroups.FORMELEMENT, websiteId + "_" + id);
	        	if (found != null) {
	        		element = found;
	        	}
        	} 
        	if (element == null) {
	        	element = getById(id, c);
	        	// The entity loaded by id is cached under "websiteId_id", so later calls skip
	        	// getById.
	        	cache.set(CacheGroups.FORMELEMENT, websiteId + "_" + id, element);
        	}
        }
        
        // Name and title are written together whenever either one differs from the stored value.
        if (id > 0 && hasNameOrTitleChanged(name, title, element)) {
        	element.setTitle(title);
        	element.setName(name);
        	saveOrUpdateEntity(element, id, c);
        }
        return id;
    }

	private boolean hasNameOrTitleChanged(String name, String title, FormElement element) {
		// A null or empty incoming value never counts as a change. For example, a name of ""
		// together with a title "Email" that differs from the stored title still triggers an
		// update.
		boolean condition = name!= null && !"".equals(name) && !element.getName().equals(name);
	    condition = condition || (title != null && !"".equals(title) && !element.getTitle().equals(title));
		return condition;
	}

	public Long saveFormElement(Integer websiteId, long formId, String selector, String title,
            String name, String diid, String type, DBInfo c) throws DaoException {
		// Overload that consults the cache first.
		return saveFormElement(websiteId, formId, selector, title, name, diid, type, c, true);
	}
	
	public Long saveFormElement(Integer websiteId, long formId, String selector, String title, 
			String name, String diid, String type, DBInfo c, boolean useCache) throws DaoException {

		//handle length excess
		String tempSelector = selector;
		// The selector is cut to 250 characters, and title, name and diid to 120, before lookup
		// and insert. All four must be non-null, since length() is called on each.
		if (selector.length()>250) {
			tempSelector = selector.substring(0, 250);
		}
		String tempTitle = title;
		if (title.length()>120) {
			tempTitle = title.substring(0, 120);
		}
		String tempName = name;
		if (name.length()>120) {
			tempName = name.substring(0, 120);
		}
		String tempDiid = diid;
		if (diid.length()>120) {
			tempDiid = diid.substring(0, 120);
		}
		Long formElementId = getFormElementId(websiteId, formId, tempSelector, tempName, tempTitle, c, useCache);
		
	    // 0 means neither the cache nor the query found this selector in the form, so a new
	    // element is inserted and its id cached.
	    if (formElementId == 0) {
            FormElement element = new FormElement();
            element.setFormid(formId);
            element.setSelector(tempSelector);
            element.setTitle(tempTitle);
            element.setType(type);
            element.setDiid(tempDiid);
            element.setName(tempName);
            saveOrUpdateEntity(element, null, c);
	        formElementId = element.getId();
	        DICacheManager cache = DICacheManager.load();
	        String key = ProcessorUtils.getMD5("" + websiteId + "_" + formId + "_" + selector);
	        cache.set(CacheGroups.FORMELEMENT_ID, key, formElementId);
	    } 
		return formElementId;
	}

}

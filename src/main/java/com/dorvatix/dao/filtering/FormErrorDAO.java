/*
 * Finds or creates a FormError row by a hash of its content, so each distinct message is stored
 * once. The first hash match is returned; otherwise a new row holding the content and hash is
 * saved and returned.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.FormError;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.db.SearchCriteria.FilterCriterion.FilterType;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

public class FormErrorDAO extends GenericFilterDAO<FormError> {

	public FormErrorDAO(Integer threadId) {
		super(threadId);
	}

	@Override
	public Class<FormError> getGenericClass() {
		return FormError.class;
	}
	
	public FormError getError(String content, DBInfo c) throws DaoException {
		
		SearchCriteria criteria = new SearchCriteria();
		// Only the content feeds the hash, unlike script errors, whose hash also covers url, line
		// and column.
		String md5 = getMd5(content, c);
		criteria.addFilter("hash", md5, FilterType.EQUALS);
		
		List<FormError> results = filterBy(criteria, c);

		if (!results.isEmpty()) {
			return results.get(0);
		} 
		
		FormError error = new FormError();
		error.setContent(content);
		error.setHash(md5);
		error = saveOrUpdateEntity(error, null, c);
		return error;
	}

}

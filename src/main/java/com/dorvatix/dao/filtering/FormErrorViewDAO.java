/*
 * Persists FormErrorView rows. save passes a null id to saveOrUpdateEntity and returns the entity
 * it gets back.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.FormErrorView;
import com.dorvatix.exceptions.DaoException;

public class FormErrorViewDAO extends GenericFilterDAO<FormErrorView> {

	public FormErrorViewDAO(Integer threadId) {
		super(threadId);
	}

	@Override
	public Class<FormErrorView> getGenericClass() {
		return FormErrorView.class;
	}
	
	public FormErrorView save(FormErrorView errorView, DBInfo c) throws DaoException {
		return saveOrUpdateEntity(errorView, null, c);
	}

}

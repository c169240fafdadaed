/*
 * Generic filter DAO bound to the FormPage entity, with only the inherited queries.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.dao.filtering.entities.FormPage;

public class FormPageDAO extends GenericFilterDAO<FormPage> {

	public FormPageDAO(Integer threadId) {
		super(threadId);
	}

	@Override
	public Class<FormPage> getGenericClass() {
		return FormPage.class;
	}
	
}

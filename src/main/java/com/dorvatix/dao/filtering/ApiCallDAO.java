/*
 * Binds the generic filter DAO to the ApiCall entity; all of its queries come from the base class.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.dao.filtering.entities.ApiCall;

public class ApiCallDAO extends GenericFilterDAO<ApiCall> {

    public ApiCallDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<ApiCall> getGenericClass() {
        return ApiCall.class;
    }
}

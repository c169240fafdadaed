/*
 * Stores each distinct error text once, keyed by a hash of its content, and returns the existing
 * record when the same text is seen again.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.ApplicationError;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

public class ApplicationErrorDAO extends GenericFilterDAO<ApplicationError> {

    public ApplicationErrorDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<ApplicationError> getGenericClass() {
        return ApplicationError.class;
    }

    public ApplicationError getApplicationError(String content, DBInfo dbInfo) throws DaoException {
        SearchCriteria criteria = new SearchCriteria();
        // The lookup uses only the hash, so texts that share a hash resolve to one record, and the
        // first match is returned.
        String hash = this.getMd5(content, dbInfo);

        criteria.addFilter("hash", hash, SearchCriteria.FilterCriterion.FilterType.EQUALS);

        List<ApplicationError> results = this.filterBy(criteria, dbInfo);

        if (!results.isEmpty()) return results.get(0);

        ApplicationError error = new ApplicationError();
        error.setContent(content);
        error.setHash(hash);

        // The entity returned by the save replaces the local one, so the caller gets the persisted
        // record.
        error = this.saveOrUpdateEntity(error, null, dbInfo);
        return error;
    }
}

/*
 * Finds or creates a DaError row keyed by a hash of content, url, line and column, so the same
 * script error is stored once and then reused.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.DaError;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.db.SearchCriteria.FilterCriterion.FilterType;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

public class ErrorDAO extends GenericFilterDAO<DaError> {

	public ErrorDAO(Integer threadId) {
		super(threadId);
	}

	@Override
	public Class<DaError> getGenericClass() {
		return DaError.class;
	}
	
	public DaError getError(String content, String url, int line, int column, DBInfo c) throws DaoException {
		
		SearchCriteria criteria = new SearchCriteria();
		String md5 = getMd5(content + "_" + url + "_" + line + "_" +column, c);
		criteria.addFilter("hash", md5, FilterType.EQUALS);
		
		List<DaError> results = filterBy(criteria, c);

		DaError error = null;
		if (!results.isEmpty()) {
			
			// Among the hash matches, the first whose column equals the requested column is
			// returned. If none does, a new row is inserted exactly as in the no-match case below.
			for (DaError e : results) {
				if (e.getColumn() == column) {
					error = e;
					break;
				}
			}
			
			if (error == null) {
				error = new DaError();
				error.setColumn(column);
				error.setContent(content);
				error.setLine(line);
				error.setUrl(url);
				error.setHash(md5);
				error = saveOrUpdateEntity(error, null, c);
			}
			return error;
        } 
		
		error = new DaError();
		error.setColumn(column);
		error.setContent(content);
		error.setLine(line);
		error.setUrl(url);
		error.setHash(md5);
		error = saveOrUpdateEntity(error, null, c);
		return error;
	}

}

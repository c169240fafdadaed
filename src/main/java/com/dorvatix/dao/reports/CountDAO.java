/*
 * Counts rows of one entity table grouped by a column. The SQL is built from the table name in the
 * @Table annotation on obj's class. Either the property or the account database placeholder is
 * chosen by isGlobal, and the query runs through the inherited raw SQL query method.
 */
package com.dorvatix.dao.reports;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.reports.entities.Count;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

import javax.persistence.Table;

/**
 * The DAO for direct counts.
 */
public class CountDAO extends GenericFilterDAO<Count> {

	/**
	 * Inits the dao.
	 *
	 * @param threadId the thread id
	 */
	public CountDAO(Integer threadId) {
		super(threadId);
	}


	public List<Count> getCount(Object obj, String groupField, boolean isGlobal, DBInfo dbInfo) throws DaoException {

		StringBuilder sbQuery = new StringBuilder();
		// With groupField "status", table "leads" and isGlobal false, this yields "SELECT status
		// AS group_element, COUNT(*) AS value FROM #accountdb#.leads GROUP BY status". obj's class
		// must carry @Table, or getAnnotation returns null and the call throws.
		sbQuery.append("SELECT ").append(groupField).append(" AS group_element, COUNT(*) AS value FROM ")
				.append(isGlobal ? "#propertydb#" : "#accountdb#").append(".").append(obj.getClass().getAnnotation(Table.class).name())
				.append(" GROUP BY ").append(groupField);

		return getSQLQueryResult(sbQuery.toString(), dbInfo);
	}

	/* (non-Javadoc)
	 * @see com.dorvatix.dao.filtering.GenericFilterDAO#getGenericClass()
	 */
	@Override
	public Class<Count> getGenericClass() {
		// Tells the base DAO which entity the query rows map to.
		return Count.class;
	}
}

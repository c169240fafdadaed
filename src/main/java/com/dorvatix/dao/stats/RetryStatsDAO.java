/*
 * Keeps per-hour retry counters for each collection server and retry type, and reads recent hours
 * back. saveRetryStats follows a read, then create-or-increment pattern: a missing row is inserted
 * via saveWithRetry, and an existing one has value added. It retries once, then logs and rethrows
 * as DaoException. getStats queries by date and hour, stepping back one more hour if the first is
 * empty.
 */
package com.dorvatix.dao.stats;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.stats.entities.RetryStats;
import com.dorvatix.dao.stats.entities.RetryStatsPK;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.utils.ProcessorUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class RetryStatsDAO extends GenericStatsDAO<RetryStats> {

	/**
	 * Used only to record a count that could not be stored.
	 */
	private static final DILogger LOG = new DILogger(RetryStats.class.getName());

	public RetryStatsDAO(Integer threadId) {
		super(threadId);
	}

	@Override
	public Class<RetryStats> getGenericClass() {
		return RetryStats.class;
	}

	// Returns the previous hour's stats, falling back to the hour before if none exist.
	public List<RetryStats> getStats(Date date, DBInfo statsClient)
			throws DaoException {
		SearchCriteria criteria = new SearchCriteria();
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(date);
		// Subtracting an hour rolls across midnight: 00:30 becomes 23:30 of the previous day, so
		// both the date and hour 23 filters use that earlier day.
		calendar.add(Calendar.HOUR, -1);
		criteria.addFilter("date", calendar.getTime(),
				SearchCriteria.FilterCriterion.FilterType.EQUALS);
		criteria.addFilter("hour", calendar.get(Calendar.HOUR_OF_DAY),
				SearchCriteria.FilterCriterion.FilterType.EQUALS);
		List<RetryStats> stats = filterBy(criteria, statsClient);
		// A non-empty first result is returned as is; two empty hours give an empty list.
		if (stats.isEmpty()) {
			criteria = new SearchCriteria();
			calendar.add(Calendar.HOUR, -1);
			criteria.addFilter("date", calendar.getTime(),
					SearchCriteria.FilterCriterion.FilterType.EQUALS);
			criteria.addFilter("hour", calendar.get(Calendar.HOUR_OF_DAY),
					SearchCriteria.FilterCriterion.FilterType.EQUALS);
			stats = filterBy(criteria, statsClient);
		}
		return stats;
	}

	public RetryStats saveRetryStats(String collectionServer, String type,
			int value, DBInfo c) throws DaoException {
		return saveRetryStats(collectionServer, type, value, c, true);
	}

	public RetryStats saveRetryStats(String collectionServer, String type,
			int value, DBInfo c, boolean retry) throws DaoException {
		Date d = getCurrentDate(c);
		int h = getCurrentHour(c);

		// A purely numeric type such as "503" is stored as "Error 503"; the rewritten type is also
		// what the retry call receives.
		if (ProcessorUtils.isNumeric(type)) {
			type = "Error " + type;
		}
		final RetryStatsPK pk = new RetryStatsPK(collectionServer, d, h, type);
		RetryStats retryStats = getById(pk, c);

		try {
			if (retryStats == null) {
				retryStats = new RetryStats(pk, value);
				saveWithRetry(retryStats, pk, value, c);
			} else {
				// Adds to the stored total, e.g. stored 4 plus value 3 gives 7.
				retryStats.setValue(retryStats.getValue() + value);
				saveOrUpdateEntity(retryStats, pk, c);
			}
			return retryStats;
		} catch (Exception e) {
			if (retry) {
				return saveRetryStats(collectionServer, type, value, c, false);
			} else {
				// The type and value are logged before throwing, so the dropped count still
				// appears in the log.
				LOG.forceLog(type + ": " + value);
				throw new DaoException(e);
			}
		}
	}

	// Inserts a new row; if another writer created it first, adds to the existing row instead.
	private void saveWithRetry(RetryStats retryStats, RetryStatsPK pk,
			int value, DBInfo c) throws DaoException {
		try {
			saveOrUpdateEntity(retryStats, null, c);
		} catch (Exception e) {
			RetryStats rs = getById(pk, c);
			rs.setValue(rs.getValue() + value);
			saveOrUpdateEntity(rs, pk, c);
			saveOrUpdateEntity(rs, pk, c);
		}

	}

}

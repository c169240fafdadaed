/*
 * Accumulates per-hour request counters for each website and request type. saveRequestStats reads
 * the row for the current date, hour, website and type, then either creates it through
 * saveWithRetry or adds the new counts to the stored ones. A failure triggers one repeat of the
 * whole read-and-write before it surfaces as DaoException. getTotalRequests reads the same rows
 * back and sums them for a chosen hour.
 */
package com.dorvatix.dao.stats;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.stats.entities.RequestStats;
import com.dorvatix.dao.stats.entities.RequestStatsPK;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.Date;
import java.util.List;

public class RequestStatsDAO extends GenericStatsDAO<RequestStats> {

	public RequestStatsDAO(Integer threadId) {
		super(threadId);
	}

	@Override
	public Class<RequestStats> getGenericClass() {
		return RequestStats.class;
	}

	/**
	 * Convenience entry that allows one retry.
	 */
	public RequestStats saveRequestStats(int websiteId, String type,
			int processed, int discarded, DBInfo c) throws DaoException {
		return saveRequestStats(websiteId, type, processed, discarded, c, true);
	}

	public RequestStats saveRequestStats(int websiteId, String type,
			int processed, int discarded, DBInfo c,
			boolean retry) throws DaoException {
		Date d = getCurrentDate(c);
		int h = getCurrentHour(c);

		// Repeated calls for the same website and type within one hour resolve to this same key
		// and so to one row.
		final RequestStatsPK pk = new RequestStatsPK(d, h, websiteId, type);
		RequestStats requestStats = getById(pk, c);

		try {
			if (requestStats == null) {
				requestStats = new RequestStats(pk, processed, discarded);
				saveWithRetry(requestStats, pk, processed, discarded, c);
			} else {
				// Counts are added, not replaced: a row holding processed 5 and discarded 1 that
				// receives 3 and 2 becomes 8 and 3.
				requestStats.setDiscarded(requestStats.getDiscarded()
						+ discarded);
				requestStats.setProcessed(requestStats.getProcessed()
						+ processed);
				saveOrUpdateEntity(requestStats, pk, c);
			}
			return requestStats;
		} catch (Exception e) {
			// The repeat re-reads the row, so a row created in the meantime is found and
			// incremented instead of inserted; the first getById sits outside the try, so its
			// failures are not retried.
			if (retry) {
				return saveRequestStats(websiteId, type, processed, discarded,
						c, false);
			} else {
				throw new DaoException(e);
			}
		}
	}

	// Inserts a new row; if another writer created it first, adds to the existing row instead.
	private void saveWithRetry(RequestStats requestStats, RequestStatsPK pk,
			int processed, int discarded, DBInfo c)
					throws DaoException {
		try {
			saveOrUpdateEntity(requestStats, null, c);
		} catch (Exception e) {
			RequestStats rs = getById(pk, c);
			rs.setDiscarded(rs.getDiscarded() + discarded);
			rs.setProcessed(rs.getProcessed() + processed);
			saveOrUpdateEntity(rs, pk, c);
			saveOrUpdateEntity(rs, pk, c);
		}

	}

	/**
	 * Sums processed and discarded across every website and type for the given day and hour; with
	 * no matching rows the result is 0.
	 */
	public int getTotalRequests(Date day, int hour, DBInfo c)
			throws DaoException {
		int total = 0;
		SearchCriteria criteria = new SearchCriteria();
		criteria.addFilter("date", day,
				SearchCriteria.FilterCriterion.FilterType.EQUALS);
		criteria.addFilter("hour", hour,
				SearchCriteria.FilterCriterion.FilterType.EQUALS);

		List<RequestStats> results = filterBy(criteria, c);
		for (RequestStats r : results) {
			total += r.getDiscarded() + r.getProcessed();
		}
		return total;
	}
}

/*
 * Counts discarded items per date, hour, website, type and error message. The date and hour for
 * the key come from the database rather than the local clock. A missing row is inserted with count
 * 1, and if that insert throws, the code falls back to reading the row and incrementing it. An
 * existing row is incremented.
 */
package com.dorvatix.dao.stats;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.stats.entities.DiscardedReasons;
import com.dorvatix.dao.stats.entities.DiscardedReasonsPK;
import com.dorvatix.enums.ProcessorErrors;
import com.dorvatix.exceptions.DaoException;

import java.util.Date;

public class DiscardedReasonsDAO extends GenericStatsDAO<DiscardedReasons> {

	public DiscardedReasonsDAO(Integer threadId) {
		super(threadId);
	}

	@Override
	public Class<DiscardedReasons> getGenericClass() {
		return DiscardedReasons.class;
	}
	
	public DiscardedReasons saveDiscardedReason(int website, ProcessorErrors error, String type, DBInfo dbInfo) throws DaoException {
		
		Date date = getCurrentDate(dbInfo);
		int hour = getCurrentHour(dbInfo);
		
		// Only the error's message enters the key, so errors that share a message share one
		// counter.
		DiscardedReasonsPK pk = new DiscardedReasonsPK(date, hour, website, type, error.getMessage());
		if (getById(pk, dbInfo) == null) {
			DiscardedReasons reasons = new DiscardedReasons(pk);
			reasons.setCount(1);
			
			try {
				return saveOrUpdateEntity(reasons, null, dbInfo);
			} catch (Exception e) {
				//it could be the race condition
				return saveAndIncrease(pk, dbInfo);
			}
			
		} 
	
		return saveAndIncrease(pk, dbInfo);
	}
	
	private DiscardedReasons saveAndIncrease(DiscardedReasonsPK pk, DBInfo dbInfo) throws DaoException {
		DiscardedReasons reasons = getById(pk, dbInfo);
		// The count is read, incremented by one and written back as separate steps.
		reasons.setCount(reasons.getCount() + 1);
		return saveOrUpdateEntity(reasons, pk, dbInfo);
		
	}
	
	
}

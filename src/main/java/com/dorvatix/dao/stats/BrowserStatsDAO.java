/*
 * Produces an hourly snapshot of the browser and operating system combinations whose page views
 * are often incomplete. generateStats stamps its work with the previous hour's date and hour. If
 * rows for that slot already exist it returns; otherwise it aggregates the last three days of page
 * views from the account database and saves each resulting row to the stats database under that
 * slot. getLatest reads the same previous-hour slot and, when that slot is empty, falls back one
 * hour further, so a reader still gets rows before the latest hour is written.
 */
package com.dorvatix.dao.stats;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.stats.entities.BrowserStats;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class BrowserStatsDAO extends GenericStatsDAO<BrowserStats> {

	public BrowserStatsDAO(Integer threadId) {
		super(threadId);
	}

	@Override
	public Class<BrowserStats> getGenericClass() {
		return BrowserStats.class;
	}
	
	public List<BrowserStats> getLatest(DBInfo statsClient) throws DaoException {
		
		SearchCriteria criteria = new SearchCriteria();
		Calendar calendar = GregorianCalendar.getInstance();
		// Subtracting an hour through Calendar also rolls the date back, so a call at 00:30
		// targets hour 23 of the previous day.
		calendar.add(Calendar.HOUR, -1);
		
		criteria.addFilter("date", calendar.getTime(), SearchCriteria.FilterCriterion.FilterType.EQUALS);
		criteria.addFilter("hour", calendar.get(Calendar.HOUR_OF_DAY), SearchCriteria.FilterCriterion.FilterType.EQUALS);
		
		List<BrowserStats> stats = filterBy(criteria, statsClient);
		
		if (stats.isEmpty()) {
			criteria = new SearchCriteria();
			// The calendar is moved a second hour back from its already shifted time, two hours
			// before the call in total.
			calendar.add(Calendar.HOUR, -1);
			
			criteria.addFilter("date", calendar.getTime(), SearchCriteria.FilterCriterion.FilterType.EQUALS);
			criteria.addFilter("hour", calendar.get(Calendar.HOUR_OF_DAY), SearchCriteria.FilterCriterion.FilterType.EQUALS);
			
			stats = filterBy(criteria, statsClient);
		}
		
		return stats;
	}
	
	public void generateStats(DBInfo statsClient, DBInfo accountClient) throws DaoException {
		SearchCriteria criteria = new SearchCriteria();
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.add(Calendar.HOUR, -1);
		
		criteria.addFilter("date", calendar.getTime(), SearchCriteria.FilterCriterion.FilterType.EQUALS);
		criteria.addFilter("hour", calendar.get(Calendar.HOUR_OF_DAY), SearchCriteria.FilterCriterion.FilterType.EQUALS);
		
		List<BrowserStats> stats = filterBy(criteria, statsClient);
		// Returning here keeps repeated runs within the same hour from saving the slot twice.
		if (!stats.isEmpty()) {
			return;
		}
		
		// Groups page views by browser, operating system and website. Each incomplete column is
		// the share of views that match its condition, and only groups with more than 500 views
		// and some share above 0.01 are kept. For example, 1000 views with 20 lacking exitReceived
		// give incompleteExit 0.02, so that group is kept. 86400 * 3 limits the rows to sessions
		// started in the last three days. The #propertydb# and #accountdb# tokens are passed
		// unchanged to getSQLQueryResult.
		String query = "SELECT " +
				"	websiteid, `browser_name`.`name` AS browserName, `os_name`.`name` AS os, COUNT(*) AS pageviews,  " + 
				"	SUM(IF(`exitReceived` IS NULL, 1, 0)) / COUNT(*) AS incompleteExit, " +
				"	SUM(IF(`da_page_view`.`journeyflags` & 8, 1, 0)) / COUNT(*) AS `incompleteHtml`, " + 
				"	SUM(IF(`da_page_view`.`journeyflags` & 16, 1, 0)) / COUNT(*) AS `incompletePatch`, " + 
				"	SUM(IF(`da_page_view`.`journeyflags` & 32, 1, 0)) / COUNT(*) AS `incompleteBase64`, " + 
				"	SUM(IF(`da_page_view`.`journeyflags` & 64, 1, 0)) / COUNT(*) AS `incompleteSize`, " + 
				"   SUM(IF(`da_page_view`.`journeyflags` & 128, 1, 0)) / COUNT(*) AS `incompleteBrowser` " + 
				" FROM#propertydb#.da_page_view JOIN#propertydb#.da_pageview_metadata USING (`id`) " + 
				"JOIN#propertydb#.da_session ON (`da_page_view`.`sessionid` = `da_session`.`id`) " + 
				"JOIN#accountdb#.da_classification AS `browser_name` ON (`browser` = `browser_name`.`id` AND `browser_name`.`taxonomy_id`=6) " +
				"JOIN#accountdb#.da_classification AS `os_name` ON (`os` = `os_name`.`id` AND `os_name`.`taxonomy_id`=5) " +
				" WHERE  `da_session`.`starttime` >= (UNIX_TIMESTAMP() - 86400 * 3) " +
				"GROUP BY browserName, os, websiteid  " + 
				"	HAVING `pageviews` > 500 AND (`incompleteExit` > 0.01 OR `incompleteHtml` > 0.01 OR 	`incompletePatch` > 0.01  " + 
				"	OR `incompleteBase64` > 0.01 OR `incompleteSize` > 0.01 " +
				"   OR `incompleteBrowser` > 0.01)";	
		
		List<BrowserStats> values = getSQLQueryResult(query, accountClient);
		for (BrowserStats stat : values) {
			// Every row is stamped with the same calendar value, so the whole batch shares one
			// date and hour slot.
			stat.setDate(calendar.getTime());
			stat.setHour(calendar.get(Calendar.HOUR_OF_DAY));
			
			saveOrUpdateEntity(stat, null, statsClient);
		}
	}
}

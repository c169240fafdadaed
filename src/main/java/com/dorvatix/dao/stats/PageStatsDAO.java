/*
 * Produces an hourly snapshot of individual pages whose views are often incomplete. generateStats
 * stamps its work with the previous hour's date and hour, returns early if that slot already has
 * rows, and otherwise aggregates three days of page views from the account database. Each
 * resulting row is saved to the stats database under that slot. getLatest reads the previous-hour
 * slot and falls back one hour further when that slot is empty.
 */
package com.dorvatix.dao.stats;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.stats.entities.PageStats;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class PageStatsDAO extends GenericStatsDAO<PageStats> {

	public PageStatsDAO(Integer threadId) {
		super(threadId);
	}

	@Override
	public Class<PageStats> getGenericClass() {
		return PageStats.class;
	}
	
	public List<PageStats> getLatest(DBInfo statsClient) throws DaoException {
		
		SearchCriteria criteria = new SearchCriteria();
		Calendar calendar = GregorianCalendar.getInstance();
		// Moving back one hour through Calendar also changes the date across midnight; at 00:10
		// the slot is hour 23 of the previous day.
		calendar.add(Calendar.HOUR, -1);
		
		criteria.addFilter("date", calendar.getTime(), SearchCriteria.FilterCriterion.FilterType.EQUALS);
		criteria.addFilter("hour", calendar.get(Calendar.HOUR_OF_DAY), SearchCriteria.FilterCriterion.FilterType.EQUALS);
		
		List<PageStats> stats = filterBy(criteria, statsClient);
		
		if (stats.isEmpty()) {
			criteria = new SearchCriteria();
			// This second subtraction is cumulative, so the fallback slot is two hours before the
			// call.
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
		
		List<PageStats> stats = filterBy(criteria, statsClient);
		// If the slot already has rows, generation is skipped, so repeated runs do not save
		// duplicates.
		if (!stats.isEmpty()) {
			return;
		}
		
		// Grouped by page id. A page is kept when it has more than 250 views and any incomplete
		// share above 0.01. For example, 300 views with 4 flagged incompleteHtml give 0.0133, so
		// that page is kept. The starttime filter covers sessions from the last three days (86400
		// * 3 seconds).
		String query = "SELECT " +
				"`da_page`.`websiteid`, `da_page`.`hostname`, `da_page`.`pagepath`,  " +
				"  COUNT(*) AS `pageviews`,  " + 
				"  SUM(IF(`exitReceived` IS NULL, 1, 0)) / COUNT(*) AS `incompleteExit`, " +
				"  SUM(IF(`da_page_view`.`journeyflags` & 8, 1, 0)) / COUNT(*) AS `incompleteHtml`, " + 
				"  SUM(IF(`da_page_view`.`journeyflags` & 16, 1, 0)) / COUNT(*) AS `incompletePatch`, " + 
				"  SUM(IF(`da_page_view`.`journeyflags` & 32, 1, 0)) / COUNT(*) AS `incompleteBase64`, " + 
				"  SUM(IF(`da_page_view`.`journeyflags` & 64, 1, 0)) / COUNT(*) AS `incompleteSize` " + 
				"FROM#propertydb#.`da_page_view` " + 
				"        JOIN #propertydb#.`da_pageview_metadata` USING (`id`) " + 
				"        JOIN #propertydb#.`da_session` ON (`da_page_view`.`sessionid` = `da_session`.`id`) " + 
				"		JOIN #propertydb#.`da_page` ON (`da_page_view`.`pageid` = `da_page`.`id`)  " + 
				"WHERE " + 
				"    `da_session`.`starttime` >= (UNIX_TIMESTAMP() - 86400 * 3) " + 
				"GROUP BY  " + 
				"	`da_page_view`.`pageid`   " + 
				"HAVING  " + 
				"	`pageviews` > 250  " + 	
				"		AND (`incompleteExit` > 0.01 OR `incompleteHtml` > 0.01 OR `incompletePatch` > 0.01 OR `incompleteBase64` > 0.01 OR `incompleteSize` > 0.01)";	
		
		List<PageStats> values = getSQLQueryResult(query, accountClient);
		for (PageStats stat : values) {
			// All rows get the same date and hour from the shifted calendar, matching the slot
			// checked at the start.
			stat.setDate(calendar.getTime());
			stat.setHour(calendar.get(Calendar.HOUR_OF_DAY));
			
			saveOrUpdateEntity(stat, null, statsClient);
		}
	}
}

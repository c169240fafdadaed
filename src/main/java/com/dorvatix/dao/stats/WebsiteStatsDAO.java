/*
 * Reads and builds hourly per-website statistics rows in the website_stats table. Simple lookups
 * go through SearchCriteria and filterBy, aggregate reports go through hand-built SQL and
 * getSQLQueryResult, and getWebsiteSessionStats computes the previous hour's row from a property
 * database. That method merges the first row of each of its queries into one WebsiteStatistics and
 * then saves it to the stats database. Several lookups fall back one step, an hour or a day, when
 * the first try finds nothing. Time windows come from both the JVM's default Calendar and the
 * database's UNIX_TIMESTAMP(), so both clocks affect which rows match.
 */
package com.dorvatix.dao.stats;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.PropertyInfo;
import com.dorvatix.dao.stats.entities.WebsiteStatistics;
import com.dorvatix.dao.stats.entities.WebsiteStatisticsPK;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * DAO for WebsiteStatistics entities; the query and save helpers it calls come from
 * GenericStatsDAO.
 */
public class WebsiteStatsDAO  extends GenericStatsDAO<WebsiteStatistics> {

    /**
     * The thread id is only passed on to the superclass.
     */
    public WebsiteStatsDAO(Integer threadId) {
		super(threadId);
	}

	/**
	 * Tells the generic superclass which entity class this DAO handles.
	 */
	@Override
    public Class<WebsiteStatistics> getGenericClass() {
        return WebsiteStatistics.class;
    }

    /**
     * Returns the rows for the hour before creationDate, or for the hour before that if the first
     * hour has none; an empty list means neither hour matched.
     */
    public List<WebsiteStatistics> getStats(Date creationDate, DBInfo info) throws DaoException {
        SearchCriteria searchCriteria = new SearchCriteria();
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(creationDate);
        // Moving the calendar back before reading both the date and the hour keeps them consistent
        // across midnight: 00:15 becomes 23:15 of the previous day, with hour 23.
        calendar.add(Calendar.HOUR, -1);
        searchCriteria.addFilter("date", calendar.getTime(), SearchCriteria.FilterCriterion.FilterType.EQUALS);
        // HOUR_OF_DAY gives 0 to 23, so 09:30 filters on hour 9 and 21:30 on hour 21.
        searchCriteria.addFilter("hour", calendar.get(Calendar.HOUR_OF_DAY), SearchCriteria.FilterCriterion.FilterType.EQUALS);

        List<WebsiteStatistics> websiteStatistics = filterBy(searchCriteria, info);
        // Only an empty first result triggers the second query; a non-empty one is returned as is.
        if (websiteStatistics.isEmpty()) {
            //fall back to two hours ago
            searchCriteria = new SearchCriteria();
            // The same calendar is moved back a further hour, so a creationDate of 10:30 first
            // tries hour 9 and then hour 8.
            calendar.add(Calendar.HOUR, -1);
            searchCriteria.addFilter("date", calendar.getTime(), SearchCriteria.FilterCriterion.FilterType.EQUALS);
            searchCriteria.addFilter("hour", calendar.get(Calendar.HOUR_OF_DAY), SearchCriteria.FilterCriterion.FilterType.EQUALS);
            websiteStatistics = filterBy(searchCriteria, info);
        }
        return websiteStatistics;
    }
    /**
     * Estimates when collection for a website began by counting collectionPeriod days back from
     * now. The period is read from today's row, or from yesterday's row when today has none.
     */
    public Date getCollectionStart(int websiteId, DBInfo statsInfo) throws DaoException {
        SearchCriteria searchCriteria = new SearchCriteria();
        // The filter date is the current instant; the same call with yesterday's instant supplies
        // the fallback below.
        searchCriteria.addFilter("date", new Date(), SearchCriteria.FilterCriterion.FilterType.EQUALS);
        searchCriteria.addFilter("websiteId", websiteId, SearchCriteria.FilterCriterion.FilterType.EQUALS);

        List<WebsiteStatistics> websiteStatistics = filterBy(searchCriteria, statsInfo);
        if (websiteStatistics.isEmpty()) {
            //fall back to yesterday's entry
            Calendar yesterday = Calendar.getInstance();
            // Yesterday is measured from the current time, not from any argument, so the result
            // depends on when the method runs.
            yesterday.add(Calendar.DATE, -1);
            searchCriteria = new SearchCriteria();
            searchCriteria.addFilter("date", yesterday.getTime(), SearchCriteria.FilterCriterion.FilterType.EQUALS);
            searchCriteria.addFilter("websiteId", websiteId, SearchCriteria.FilterCriterion.FilterType.EQUALS);
            websiteStatistics = filterBy(searchCriteria, statsInfo);
        }
        // Only the first matching row is used; with no row in either day the period is 0 and the
        // method returns the current time.
        double result = websiteStatistics.isEmpty() ? 0 : websiteStatistics.get(0).getCollectionPeriod();
        Calendar calendar = Calendar.getInstance();
        // The double period is truncated toward zero by the int cast, so 3.7 moves the date back 3
        // days and 0.9 leaves it at today.
        calendar.add(Calendar.DATE, (int)(-1 * (result)));
        return calendar.getTime();
    }

    /**
     * Aggregates every website's rows whose date is at or after the given Unix timestamp in
     * seconds, one result per websiteId.
     */
    public List<WebsiteStatistics> getStatsFrom(int timestamp, DBInfo info) throws DaoException {
        // Counts are summed, the unique* totals take the highest value seen, and ratios and
        // averages are averaged across rows. Rows with no pageviews are left out so that empty
        // hours do not pull the averages down.
        String myQueryString = "SELECT " +
                "    `websiteId`," +
                "    SUM(`totalSessions`) AS `totalSessions`," +
                "    SUM(`totalPageviews`) AS `totalPageviews`," +
                "    SUM(`allowanceused`) AS `allowanceused`," +
                "    MAX(`uniquePages`) AS `uniquePages`," +
                "    MAX(`uniqueForms`) AS `uniqueForms`," +
                "    MAX(`uniqueResources`) AS `uniqueResources`," +
                "    AVG(`avgCompressed`) AS `avgCompressed`," +
                "    AVG(`avgUncompressed`) AS `avgUncompressed`," +
                "    AVG(`exitCallPerc`) AS `exitCallPerc`," +
                "    AVG(`isPlayable`) AS `isPlayable`," +
                "    AVG(`incompleteHtml`) AS `incompleteHtml`," +
                "    AVG(`incompletePatch`) AS `incompletePatch`," +
                "    AVG(`incompleteBase64Element`) AS `incompleteBase64Element`," +
                "    AVG(`incompleteSize`) AS `incompleteSize`," +
                "    AVG(`unsupportedBrowser`) AS `unsupportedBrowser`," +
                "    AVG(`missingJourney`) AS `missingJourney`," +
                "    AVG(`maxJourneySize`) AS `maxJourneySize`," +
                "    AVG(`discarded_pages`) AS `discarded_pages`," +
                "    AVG(`discarded_perf`) AS `discarded_perf`," +
                "    AVG(`discarded_click`) AS `discarded_click`," +
                "    AVG(`discarded_scroll`) AS `discarded_scroll`," +
                "    AVG(`discarded_resperf`) AS `discarded_resperf`," +
                "    AVG(`discarded_goal`) AS `discarded_goal`," +
                "    AVG(`discarded_leadinfo`) AS `discarded_leadinfo`," +
                "    AVG(`discarded_leadscore`) AS `discarded_leadscore`," +
                "    AVG(`discarded_integration`) AS `discarded_integration`," +
                "    AVG(`discarded_error`) AS `discarded_error`," +
                "    AVG(`discarded_httperror`) AS `discarded_httperror`," +
                "    AVG(`discarded_html`) AS `discarded_html`," +
                "    AVG(`discarded_patch`) AS `discarded_patch`," +
                "    AVG(`avgProcessingDelta`) AS `avgProcessingDelta`," +
                "    AVG(`avgProcessingTime`) AS `avgProcessingTime`," +
                "    AVG(`avgDataVersion`) AS `avgDataVersion`," +
                "    AVG(`scriptVersion`) AS `scriptVersion`," +
                "    AVG(`missingPv`) AS `missingPv`," +
                "    AVG(`missingData`) AS `missingData`" +
                "  FROM" +
                "    `server_stats`.`website_stats`" + " WHERE" +
                "    `totalPageviews` > 0" +
                "        AND UNIX_TIMESTAMP(`date`) >= " + timestamp +
                " GROUP BY `websiteId`";
        // Each grouped row comes back as a WebsiteStatistics whose fields are filled from the
        // column aliases, which repeat the table's column names.
        return getSQLQueryResult(myQueryString, info);

    }

    /**
     * Same aggregation as the two-argument getStatsFrom, limited to the websites whose ids appear
     * in properties.
     */
    public List<WebsiteStatistics> getStatsFrom(int timestamp, List<PropertyInfo> properties, DBInfo info) throws DaoException {
        StringBuilder propertyList = new StringBuilder();
        // Builds a comma-separated id list: a comma is added only once the builder already holds
        // text, so ids 4, 7 and 9 give "4,7,9".
        for (PropertyInfo propertyInfo: properties) {
            if (!"".equals(propertyList.toString())) {
                propertyList.append(",");
            }
            propertyList.append(propertyInfo.getId());
        }
        // The id list is placed inside the IN clause; everything else matches the query in the
        // two-argument getStatsFrom.
        String myQueryString = "SELECT " +
                "    `websiteId`," +
                "    SUM(`totalSessions`) AS `totalSessions`," +
                "    SUM(`totalPageviews`) AS `totalPageviews`," +
                "    SUM(`allowanceused`) AS `allowanceused`," +
                "    MAX(`uniquePages`) AS `uniquePages`," +
                "    MAX(`uniqueForms`) AS `uniqueForms`," +
                "    MAX(`uniqueResources`) AS `uniqueResources`," +
                "    AVG(`avgCompressed`) AS `avgCompressed`," +
                "    AVG(`avgUncompressed`) AS `avgUncompressed`," +
                "    AVG(`exitCallPerc`) AS `exitCallPerc`," +
                "    AVG(`isPlayable`) AS `isPlayable`," +
                "    AVG(`incompleteHtml`) AS `incompleteHtml`," +
                "    AVG(`incompletePatch`) AS `incompletePatch`," +
                "    AVG(`incompleteBase64Element`) AS `incompleteBase64Element`," +
                "    AVG(`incompleteSize`) AS `incompleteSize`," +
                "    AVG(`unsupportedBrowser`) AS `unsupportedBrowser`," +
                "    AVG(`missingJourney`) AS `missingJourney`," +
                "    AVG(`maxJourneySize`) AS `maxJourneySize`," +
                "    AVG(`discarded_pages`) AS `discarded_pages`," +
                "    AVG(`discarded_perf`) AS `discarded_perf`," +
                "    AVG(`discarded_click`) AS `discarded_click`," +
                "    AVG(`discarded_scroll`) AS `discarded_scroll`," +
                "    AVG(`discarded_resperf`) AS `discarded_resperf`," +
                "    AVG(`discarded_goal`) AS `discarded_goal`," +
                "    AVG(`discarded_leadinfo`) AS `discarded_leadinfo`," +
                "    AVG(`discarded_leadscore`) AS `discarded_leadscore`," +
                "    AVG(`discarded_integration`) AS `discarded_integration`," +
                "    AVG(`discarded_error`) AS `discarded_error`," +
                "    AVG(`discarded_httperror`) AS `discarded_httperror`," +
                "    AVG(`discarded_html`) AS `discarded_html`," +
                "    AVG(`discarded_patch`) AS `discarded_patch`," +
                "    AVG(`avgProcessingDelta`) AS `avgProcessingDelta`," +
                "    AVG(`avgProcessingTime`) AS `avgProcessingTime`," +
                "    AVG(`avgDataVersion`) AS `avgDataVersion`," +
                "    AVG(`scriptVersion`) AS `scriptVersion`," +
                "    AVG(`missingPv`) AS `missingPv`," +
                "    AVG(`missingData`) AS `missingData`" +
                "  FROM" +
                "    `server_stats`.`website_stats`" + " WHERE" +
                "    `totalPageviews` > 0" +
                "        AND UNIX_TIMESTAMP(`date`) >= " + timestamp +
                " AND websiteId in (" + propertyList.toString() + ") " +
                " GROUP BY `websiteId`";
        return getSQLQueryResult(myQueryString, info);
    }

    /**
     * Aggregates each website's rows from the last three full days, plus the part of the fourth
     * day back from the current hour onward.
     */
    public List<WebsiteStatistics> getLastThreeDaysStats(DBInfo statsDBInfo) throws DaoException {
        // Only the current hour is read from this calendar, to bound the fourth day in the query.
        Calendar calendar = Calendar.getInstance();
        // Three days are 3 × 86400 seconds before the database's current time. At 14:xx, rows from
        // between three and four days back count only when their hour is 14 or later.
        String myQueryString = "SELECT " +
                "    `websiteId`," +
                "    SUM(`totalSessions`) AS `totalSessions`," +
                "    SUM(`totalPageviews`) AS `totalPageviews`," +
                "    SUM(`allowanceused`) AS `allowanceused`," +
                "    MAX(`uniquePages`) AS `uniquePages`," +
                "    MAX(`uniqueForms`) AS `uniqueForms`," +
                "    MAX(`uniqueResources`) AS `uniqueResources`," +
                "    AVG(`avgCompressed`) AS `avgCompressed`," +
                "    AVG(`avgUncompressed`) AS `avgUncompressed`," +
                "    AVG(`exitCallPerc`) AS `exitCallPerc`," +
                "    AVG(`isPlayable`) AS `isPlayable`," +
                "    AVG(`incompleteHtml`) AS `incompleteHtml`," +
                "    AVG(`incompletePatch`) AS `incompletePatch`," +
                "    AVG(`incompleteBase64Element`) AS `incompleteBase64Element`," +
                "    AVG(`incompleteSize`) AS `incompleteSize`," +
                "    AVG(`unsupportedBrowser`) AS `unsupportedBrowser`," +
                "    AVG(`missingJourney`) AS `missingJourney`," +
                "    AVG(`maxJourneySize`) AS `maxJourneySize`," +
                "    AVG(`discarded_pages`) AS `discarded_pages`," +
                "    AVG(`discarded_perf`) AS `discarded_perf`," +
                "    AVG(`discarded_click`) AS `discarded_click`," +
                "    AVG(`discarded_scroll`) AS `discarded_scroll`," +
                "    AVG(`discarded_resperf`) AS `discarded_resperf`," +
                "    AVG(`discarded_goal`) AS `discarded_goal`," +
                "    AVG(`discarded_leadinfo`) AS `discarded_leadinfo`," +
                "    AVG(`discarded_leadscore`) AS `discarded_leadscore`," +
                "    AVG(`discarded_integration`) AS `discarded_integration`," +
                "    AVG(`discarded_error`) AS `discarded_error`," +
                "    AVG(`discarded_httperror`) AS `discarded_httperror`," +
                "    AVG(`discarded_html`) AS `discarded_html`," +
                "    AVG(`discarded_patch`) AS `discarded_patch`," +
                "    AVG(`avgProcessingDelta`) AS `avgProcessingDelta`," +
                "    AVG(`avgProcessingTime`) AS `avgProcessingTime`," +
                "    AVG(`avgDataVersion`) AS `avgDataVersion`," +
                "    AVG(`scriptVersion`) AS `scriptVersion`," +
                "    AVG(`missingPv`) AS `missingPv`," +
                "    AVG(`missingData`) AS `missingData`" +
                "  FROM" +
                "    `server_stats`.`website_stats`" + " WHERE" +
                "    `totalPageviews` > 0" +
                "        AND (UNIX_TIMESTAMP(`date`) > (UNIX_TIMESTAMP() - 86400 * 3) " +
                //also take the fourth day back, from the current hour on
                "OR (UNIX_TIMESTAMP(`date`) > (UNIX_TIMESTAMP() - 86400 * 4) AND hour>=" + calendar.get(Calendar.HOUR_OF_DAY) + "))" +
                "GROUP BY `websiteId`";
        return getSQLQueryResult(myQueryString, statsDBInfo);
    }

    /**
     * Builds the statistics row for the previous hour of one website from the account database and
     * saves it to the stats database. It does this only when the account connection is alive and
     * no row exists yet for that hour. In every case the returned object is the freshly built one;
     * when either check fails it carries only the key set here, not a stored row.
     */
    public WebsiteStatistics getWebsiteSessionStats(String account, int websiteId, boolean generateSummary, DBInfo accountDBInfo, DBInfo statsDBInfo) throws DaoException {
        Calendar calendar = Calendar.getInstance();
        // The key describes the hour that just ended: at 10:20 it holds today's date with hour 9,
        // and at 00:20 yesterday's date with hour 23.
        calendar.add(Calendar.HOUR, -1);
        WebsiteStatistics websiteStatistics = new WebsiteStatistics();
        WebsiteStatisticsPK pk = new WebsiteStatisticsPK();
        pk.setAccount(account);
        pk.setWebsiteId(websiteId);
        pk.setDate(calendar.getTime());
        pk.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        websiteStatistics.setWebsiteStatisticsPK(pk);
        // Gives the yyyy-MM-dd text that the literal date comparisons in the queries below need.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Calendar previousDayCalendar = Calendar.getInstance();
        // Yesterday's date is used to carry the collection period forward by one day.
        previousDayCalendar.add(Calendar.DATE, -1);

        // All the work below is skipped when the account database cannot be reached, so nothing is
        // computed or saved for that hour.
        boolean isConnectionAlive = isConnectionAlive(accountDBInfo, 0);
        if (isConnectionAlive) {
            WebsiteStatistics existingValue = getById(pk, statsDBInfo);
            // An existing row for the same account, website, date and hour prevents recomputing
            // and saving the hour a second time.
            if (existingValue == null) {
                // Covers sessions with status 2 whose file data closed in the last 3600 seconds.
                // The averages divide total compressed and raw sizes by total allowance used: 5000
                // bytes over 10 units gives 500.
                mergeResults("select sum(fs.gzipsize)/sum(fs.pvallowanceused) as avgCompressed, sum(fs.rawsize)/sum(fs.pvallowanceused) as avgUncompressed, sum(s.pagecount) as totalPageviews, sum(fs.pvallowanceused) as allowanceused " +
                         "FROM #propertydb#.da_session s JOIN #propertydb#.da_session_filedata fs ON (s.id = fs.id) " +
                          "where s.status = 2 and s.websiteid=" + websiteId + " and fs.closingtime > UNIX_TIMESTAMP()-3600", websiteStatistics, accountDBInfo);
                // Each flag column is the share of sessions with that journeyflags bit set, among
                // sessions with any flag set. For example, 3 of 10 flagged sessions having bit 8
                // gives incompleteHtml 0.3.
                mergeResults("select sum(if(s.journeyflags & 1, 1, 0)) / count(*) AS isPlayable, sum(if(s.journeyflags & 2, 1, 0)) / count(*) as deleted, sum(if(s.journeyflags & 4, 1, 0)) / count(*) as inProgress, " +
                        "sum(if(s.journeyflags & 8, 1, 0)) / count(*) as incompleteHtml, " +
                        "sum(if(s.journeyflags & 16, 1, 0)) / count(*) as incompletePatch, " +
                        "sum(if(s.journeyflags & 32, 1, 0)) / count(*) as incompleteBase64Element, " +
                        "sum(if(s.journeyflags & 64, 1, 0)) / count(*) as incompleteSize, " +
                        "sum(if(s.journeyflags & 128, 1, 0)) / count(*) as unsupportedBrowser, " +
                        "sum(if(s.journeyflags & 256, 1, 0)) / count(*) as finished, " +
                        "sum(if(s.journeyflags & 512, 1, 0)) / count(*) as missingJourney, " +
                        "sum(if(s.journeyflags & 1024, 1, 0)) / count(*) as maxJourneySize " +
                        "from #propertydb#.da_session s JOIN #propertydb#.da_session_filedata fs ON (s.id = fs.id) where s.journeyflags != 0 and s.websiteid=" + websiteId + "  and fs.closingtime > UNIX_TIMESTAMP()-3600", websiteStatistics, accountDBInfo);
                // Yesterday's collectionPeriod plus one becomes today's, so a website with 5
                // yesterday gets 6.
                mergeResults("select collectionPeriod + 1 as collectionPeriod from website_stats where websiteid = " + websiteId + " and date='" + sdf.format(previousDayCalendar.getTime()) + "' limit 1", websiteStatistics, statsDBInfo);
                // A period still at 0 after the merge means yesterday gave no value, so collection
                // is counted as starting today with a period of 1.
                if (websiteStatistics.getCollectionPeriod() == 0) {
                    websiteStatistics.setCollectionPeriod(1);
                }
                // Counts sessions closed within the last hour. Unlike the first query, this one
                // applies no status filter and also requires closingtime before now.
                mergeResults("select count(*) as totalSessions from #propertydb#.da_session_filedata fs  where fs.closingtime > UNIX_TIMESTAMP()-3600 AND fs.closingtime < UNIX_TIMESTAMP() AND fs.websiteid=" + websiteId, websiteStatistics, accountDBInfo);
                // These unique counts cover all rows of the website with no time limit, which is
                // why the aggregates take their maximum instead of a sum.
                mergeResults("select count(*) as uniquePages from #propertydb#.da_page where websiteid=" + websiteId, websiteStatistics, accountDBInfo);
                mergeResults("select count(*) as uniqueForms from #propertydb#.da_form where websiteid=" + websiteId , websiteStatistics, accountDBInfo);
                mergeResults("select count(*) as uniqueResources from #propertydb#.da_resource where websiteid=" + websiteId , websiteStatistics, accountDBInfo);
                // Per-session averages over the last hour: the delay from session start to file
                // creation, the time from creation to closing, the data version, and pvMissing.
                mergeResults("SELECT SUM(fs.creationtime - s.starttime) / COUNT(*) as avgProcessingDelta,  SUM(fs.closingtime - fs.creationTime) / COUNT(*) as avgProcessingTime, sum(fs.data_version)/count(*) as avgDataVersion, sum(fs.pvMissing)/count(*) as missingPv FROM #propertydb#.da_session_filedata fs join #propertydb#.da_session s on (fs.id=s.id) WHERE fs.closingtime > UNIX_TIMESTAMP()-3600 AND fs.closingtime < UNIX_TIMESTAMP() AND fs.websiteid=" + websiteId, websiteStatistics, accountDBInfo);
                // These ratios are taken per page view rather than per session, by joining page
                // view metadata to sessions that closed in the last hour.
                mergeResults("SELECT SUM(exitReceived) / COUNT(*) as exitCallPerc, SUM(missingData) / COUNT(*) as missingData FROM #propertydb#.da_pageview_metadata pvm JOIN #propertydb#.da_page_view pv on (pvm.id=pv.id) JOIN #propertydb#.da_session_filedata fs ON (pv.sessionid = fs.id) WHERE fs.closingtime > UNIX_TIMESTAMP()-3600 AND fs.closingtime < UNIX_TIMESTAMP() AND fs.websiteid=" + websiteId, websiteStatistics, accountDBInfo);

                // Read as one number rather than merged: the count of the first non-empty
                // scriptVersion group returned, divided by all sessions closed in the hour, so 40
                // of 50 gives 0.8.
                websiteStatistics.setScriptVersion(getDoubleResult("select count(*)/(select count(*) from #propertydb#.da_session_filedata where closingtime > UNIX_TIMESTAMP()-3600 AND closingtime < UNIX_TIMESTAMP() AND websiteid=" + websiteId + ") as myValue from #propertydb#.da_session_filedata fs where scriptVersion <> '' AND fs.closingtime > UNIX_TIMESTAMP()-3600 AND fs.closingtime < UNIX_TIMESTAMP() AND fs.websiteid=" + websiteId + " group by scriptVersion limit 1", accountDBInfo));
                // The discard ratios come from the stats database and are added only when a
                // summary is requested.
                if (generateSummary) {
                    // Filters request_stats on the same website, date and hour as the key, so the
                    // ratios match the row being built.
                    String timeWhere = "date = '" + sdf.format(pk.getDate()) + "' and websiteid=" + websiteId + " and hour =" + pk.getHour();
                    // Each subquery gives discarded / (processed + discarded) for one request
                    // type, so 10 discarded and 90 processed gives 0.1. The outer FROM returns one
                    // row per matching request_stats row, and mergeResults uses only the first.
                    // When no row matches, the ratios are not merged at all.
                    mergeResults("select " +
                            "(select discarded /(processed+discarded) FROM server_stats.request_stats where " + timeWhere + " and type='page') " +
                            " as discarded_pages\n" +
                            ", (select discarded /(processed+discarded) FROM server_stats.request_stats where " + timeWhere + " and type='scrollinfo') " +
                            " as discarded_scroll \n" +
                            ", (select discarded /(processed+discarded) FROM server_stats.request_stats where " + timeWhere + " and type='click') " +
                            " as discarded_click \n" +
                            ", (select discarded /(processed+discarded) FROM server_stats.request_stats where " + timeWhere + " and type='perf') " +
                            " as discarded_perf \n" +
                            ", (select discarded /(processed+discarded) FROM server_stats.request_stats where " + timeWhere + " and type='resperf') " +
                            " as discarded_resperf\n" +
                            ", (select discarded /(processed+discarded) FROM server_stats.request_stats where " + timeWhere + " and type='goal') " +
                            " as discarded_goal \n" +
                            ", (select discarded /(processed+discarded) FROM server_stats.request_stats where " + timeWhere + " and type='leadinfo') " +
                            " as discarded_leadinfo\n" +
                            ", (select discarded /(processed+discarded) FROM server_stats.request_stats where " + timeWhere + " and type='leadscore') " +
                            " as discarded_leadscore \n" +
                            ", (select discarded /(processed+discarded) FROM server_stats.request_stats where " + timeWhere + " and type='int') " +
                            " as discarded_integration \n" +
                            ", (select discarded /(processed+discarded) FROM server_stats.request_stats where " + timeWhere + " and type='error') " +
                            " as discarded_error \n" +
                            ", (select discarded /(processed+discarded) FROM server_stats.request_stats where " + timeWhere + " and type='httperror') " +
                            " as discarded_httperror \n" +
                            ", (select discarded /(processed+discarded) FROM server_stats.request_stats where " + timeWhere + " and type='html') " +
                            " as discarded_html \n" +
                            ", (select discarded /(processed+discarded) FROM server_stats.request_stats where " + timeWhere + " and type='multi') " +
                            " as discardedMulti \n" +
                            ", (select discarded /(processed+discarded) FROM server_stats.request_stats where " + timeWhere + " and type='patch') " +
                            " as discarded_patch" +
                            " from \n" +
                            "server_stats.request_stats where " + timeWhere, websiteStatistics, statsDBInfo);
                }
                // Saved only on this path, after every merge, so the stored row has all the values
                // computed above.
                saveOrUpdateEntity(websiteStatistics, null, statsDBInfo);
            }
        }

        // Callers get the built object whether or not it was computed and saved.
        return websiteStatistics;
    }

    /**
     * Runs one query and copies its first row into the target; an empty result leaves the target
     * unchanged. Because of this, the order of calls matters wherever a later value depends on an
     * earlier one, as the collectionPeriod check does.
     */
    private void mergeResults(String q, WebsiteStatistics websiteStatistics, DBInfo info) throws DaoException {
        List<WebsiteStatistics> result = getSQLQueryResult(q, info);
        // Queries here aggregate to a single row, so rows after the first are not expected and are
        // ignored.
        if (!result.isEmpty()) {
            websiteStatistics.merge(result.get(0));
        }
    }

}

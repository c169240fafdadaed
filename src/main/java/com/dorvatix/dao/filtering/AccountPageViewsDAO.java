/*
 * Keeps per-website daily page-view counters, one row per date and website, each holding a
 * processed total and a collected total. Writes first check the PAGEVIEWS_DAY cache, then load the
 * row by primary key, and create the row when neither has it. The updated entity is then put back
 * in the cache under the same key. The reads add up the counters of every row dated on or after a
 * given date: getPageViews and getCollectedPageViews consult their own month cache groups, and
 * getTotalPageViews runs one SQL sum across several websites.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.DecibelDateFormatter;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.entities.AccountPageViews;
import com.dorvatix.dao.filtering.entities.AccountPageViewsPK;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class AccountPageViewsDAO extends GenericFilterDAO<AccountPageViews> {

    public AccountPageViewsDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<AccountPageViews> getGenericClass() {
        return AccountPageViews.class;
    }

    /**
     * Counts amount as processed page views for that day. The int is widened to long and passed on
     * with fromCollect set to false.
     */
    public void addPageView(Date date, int websiteId, int amount, DBInfo c) throws DaoException {
        this.addCollectedPageView(date, websiteId, amount, false, c);
    }
    /**
     * Overwrites today's processed total with amount instead of adding to it. The day is today at
     * midnight, so any time of day maps to the same row.
     */
    public AccountPageViews setCredits(int websiteId, long amount, DBInfo c) throws DaoException {
        AccountPageViewsPK pk = new AccountPageViewsPK();
        // DateTime.now() uses the default time zone, so "today" is the local calendar day cut to
        // its start.
        pk.setDate(DateTime.now().withTimeAtStartOfDay().toDate());
        pk.setWebsiteId(websiteId);

        DecibelDateFormatter sdf = new DecibelDateFormatter();
        String cacheKey = sdf.format(pk.getDate())+"_"+websiteId;
        DICacheManager cache = DICacheManager.load();

        AccountPageViews element = (AccountPageViews) cache.get(CacheGroups.PAGEVIEWS_DAY, cacheKey);

        // A cache miss falls back to a load by primary key. Null from both means the row does not
        // exist yet.
        if (element == null) element = this.getById(pk, c);

        if (element == null) {
            element = new AccountPageViews();
            element.setAccountPageViewsPK(pk);
            element.setTotalProcessed(amount);
            // If the insert throws, the row is assumed to exist already. It is reloaded and set to
            // amount, replacing the stored value rather than adding to it.
            try {
                this.saveOrUpdateEntity(element, null, c);
            } catch (Exception e) {
                element = this.getById(pk, c);
                element.setTotalProcessed(amount);
                this.saveOrUpdateEntity(element, pk, c);
            }
        } else {
            element.setTotalProcessed(amount);
            this.saveOrUpdateEntity(element, pk, c);
        }

        // The cache is refreshed on every path, so the next call sees the new total without a
        // database read.
        cache.set(CacheGroups.PAGEVIEWS_DAY, cacheKey, element);
        return element;
    }

    /**
     * Adds amount to one counter of the row for date and websiteId, creating the row if needed.
     * fromCollect picks totalCollected; otherwise totalProcessed.
     */
    public void addCollectedPageView(Date date, int websiteId, long amount, boolean fromCollect, DBInfo c) throws DaoException {
        AccountPageViewsPK pk = new AccountPageViewsPK();
        pk.setDate(date);
        pk.setWebsiteId(websiteId);

        DecibelDateFormatter sdf = new DecibelDateFormatter();
        String cacheKey = sdf.format(date) + "_" + websiteId;
        DICacheManager cache = DICacheManager.load();

        AccountPageViews element = (AccountPageViews) cache.get(CacheGroups.PAGEVIEWS_DAY, cacheKey);

        if (element == null) element = this.getById(pk, c);

        if (element == null) {
            element = new AccountPageViews();
            element.setAccountPageViewsPK(pk);

            if (!fromCollect) element.setTotalProcessed(amount);
            else element.setTotalCollected(amount);

            // If the insert fails, the row is taken to exist already. It is reloaded and amount
            // is added to its current value, so the increment is kept rather than replaced.
            try {
                this.saveOrUpdateEntity(element, null, c);
            } catch (Exception e) {
                element = this.getById(pk, c);
                if (!fromCollect) element.setTotalProcessed(element.getTotalProcessed() + amount);
                else element.setTotalCollected(element.getTotalCollected() + amount);

                this.saveOrUpdateEntity(element, pk, c);
            }
        } else {
            // Example: a row with totalProcessed 40 and amount 5 becomes 45. Passing pk makes the
            // save update the existing row instead of inserting one.
            if (!fromCollect) element.setTotalProcessed(element.getTotalProcessed() + amount);
            else element.setTotalCollected(element.getTotalCollected() + amount);
            this.saveOrUpdateEntity(element, pk, c);
        }

        // Later increments then start from this cached value instead of reading the database
        // again.
        cache.set(CacheGroups.PAGEVIEWS_DAY, cacheKey, element);
    }

    public long getPageViews(Date date, int websiteId, DBInfo c) throws DaoException {
        return this.getPageViews(date, websiteId, true, c);
    }

    /**
     * Sums totalProcessed over every row for websiteId dated on or after date. The cache key here
     * is built from a dd/MM/yyyy string.
     */
    public long getPageViews(Date date, int websiteId, boolean useCache, DBInfo c) throws DaoException {
        long result = 0;
        DICacheManager cache = DICacheManager.load();

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String cacheKey = sdf.format(date) + "_" + websiteId;

        if (useCache) {
            Long value = (Long) cache.get(CacheGroups.PAGEVIEWS_MONTH, cacheKey);
            if (value != null) {
                result = value.longValue();
            }
        }

        // A cached 0 is treated as a miss, so a website with no page views queries the database on
        // each call. useCache set to false also always lands here.
        if (result == 0L) {
            SearchCriteria criteria = new SearchCriteria();
            criteria.addFilter("date", date, SearchCriteria.FilterCriterion.FilterType.GREATER_EQUAL);
            criteria.addFilter("websiteid", websiteId, SearchCriteria.FilterCriterion.FilterType.EQUALS);

            List<AccountPageViews> pageViews = this.filterBy(criteria, c);

            // Example: rows with totalProcessed 10, 25 and 0 give 35, which is then cached in
            // PAGEVIEWS_MONTH.
            for (AccountPageViews pv : pageViews) {
                result += pv.getTotalProcessed();
            }

            cache.set(CacheGroups.PAGEVIEWS_MONTH, cacheKey, result);
        }

        return result;
    }

    public long getCollectedPageViews(Date date, int websiteId, DBInfo c) throws DaoException {
        return this.getCollectedPageViews(date, websiteId, true, c);
    }

    /**
     * Runs the same search as getPageViews but sums totalCollected, checking the
     * COLECTED_PAGEVIEWS_MONTH group first.
     */
    public long getCollectedPageViews(Date date, int websiteId, boolean useCache, DBInfo c) throws DaoException {
        Long result = Long.valueOf(0L);
        DICacheManager cache = DICacheManager.load();

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String cacheKey = sdf.format(date) + "_" + websiteId;

        if (useCache) {
            Long value = (Long) cache.get(CacheGroups.COLECTED_PAGEVIEWS_MONTH, cacheKey);
            if (value != null) {
                result = value;
            }
        }

        // The sum found here is returned but not written back to COLECTED_PAGEVIEWS_MONTH.
        if (result.longValue() == 0L) {
            SearchCriteria criteria = new SearchCriteria();
            criteria.addFilter("date", date, SearchCriteria.FilterCriterion.FilterType.GREATER_EQUAL);
            criteria.addFilter("websiteid", websiteId, SearchCriteria.FilterCriterion.FilterType.EQUALS);

            List<AccountPageViews> pageViews = this.filterBy(criteria, c);

            for (AccountPageViews pv : pageViews) {
                result = result + pv.getTotalCollected();
            }
        }
        return result;
    }

    /**
     * Adds the total and total_collected columns for all listed websites from date onward in one
     * SQL sum. The date is written as yyyy-MM-dd.
     */
    public long getTotalPageViews(Date date, List<Integer> websites, DBInfo c) throws DaoException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String query = "select sum(total+total_collected) as myValue from #accountdb#.da_account_pageviews where date >= '" + sdf.format(date) + "' and websiteId in (";
        int i = 0;

        // Writes a comma before every id except the first, so [3, 7, 9] becomes 3,7,9.
        for (Integer id : websites) {
            int wId = id.intValue();
            query = query +  ((i > 0) ? "," : "") + wId;
            i++;
        }

        query = query + ")";

        return this.getQueryLongValue(query, c);
    }
}

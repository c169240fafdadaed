/*
 * Keeps a queue of asset URLs waiting to be processed. save adds a URL once, get looks one up by
 * day and URL, and getPendingAssets returns the unfinished entries that still have tries left.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.DecibelDateFormatter;
import com.dorvatix.dao.filtering.entities.AssetPending;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

public class AssetPendingDAO extends GenericFilterDAO<AssetPending> {

    public AssetPendingDAO(Integer threadId) {
        super(threadId);
    }


    @Override
    public Class<AssetPending> getGenericClass() {
        return AssetPending.class;
    }

    public AssetPending save(String date, String url, DBInfo c) throws DaoException {
        DecibelDateFormatter sdf = new DecibelDateFormatter();
        String md5 = this.getMd5(url, c);

        // Deduplication is by URL hash alone, so saving a URL that is already stored under another
        // date returns that earlier row unchanged.
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("hash", md5, SearchCriteria.FilterCriterion.FilterType.EQUALS);

        List<AssetPending> results = this.filterBy(criteria, c);

        if (results.isEmpty()) {
            try {
                AssetPending assetPending = new AssetPending();
                assetPending.setDate(sdf.parse(date));
                assetPending.setUrl(url);
                assetPending.setHash(md5);
                this.saveOrUpdateEntity(assetPending, null, c);
                return assetPending;
            } catch (Exception e) {
                throw new DaoException(e);
            }
        }
        return results.get(0);
    }

    public AssetPending get(String date, String url, DBInfo c) throws DaoException {
        DecibelDateFormatter sdf = new DecibelDateFormatter();
        SearchCriteria criteria = new SearchCriteria();
        try {
            // Unlike save, this matches the plain URL and the parsed date rather than the hash. It
            // returns the first match, or null if there is none.
            criteria.addFilter("date", sdf.parse(date), SearchCriteria.FilterCriterion.FilterType.EQUALS);
            criteria.addFilter("url", url, SearchCriteria.FilterCriterion.FilterType.EQUALS);

            List<AssetPending> results = this.filterBy(criteria, c);
            if (results.isEmpty()) {
                return null;
            }
            return results.get(0);
        } catch (Exception e) {
            throw new DaoException(e);
        }
    }

    /**
     * Returns rows with finished equal to 0 and fewer than 3 tries, at most 1000 per call; no
     * ordering is set here.
     */
    public List<AssetPending> getPendingAssets(DBInfo c) throws DaoException {
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("finished", 0, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        criteria.addFilter("numTries", 3, SearchCriteria.FilterCriterion.FilterType.LESS);
        criteria.setLimit(1000);
        return this.filterBy(criteria, c);
    }
}

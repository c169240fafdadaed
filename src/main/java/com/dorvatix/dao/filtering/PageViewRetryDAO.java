/*
 * Records retry entries for a page view, one per page view id and counter pair. save looks for an
 * existing entry, copies the supplied details onto it with fillRetry, and then updates it or
 * inserts a new one. The four-argument overload fills in defaults: no type, size 0 and both flags
 * false.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.PageViewRetry;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

public class PageViewRetryDAO extends GenericFilterDAO<PageViewRetry> {

    public PageViewRetryDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<PageViewRetry> getGenericClass() {
        return PageViewRetry.class;
    }

    public PageViewRetry save(long pvId, int counter, String reason, DBInfo dbinfo) throws DaoException {

        return save(pvId, counter, reason, null, 0, false, false, dbinfo);
    }

    public PageViewRetry save(long pvId, int counter, String reason, String type, int size, boolean crosspage, boolean storageFailed, DBInfo dbinfo) throws DaoException {

        PageViewRetry retry = null;
        // For a page view id of 0 or below, the lookup is skipped and a new entry is always
        // inserted.
        if (pvId > 0) {
            retry = getRetry(pvId, counter, dbinfo);
        }

        if (retry == null) {
            retry = new PageViewRetry(pvId, counter);
            fillRetry(retry, type, reason, size, crosspage, storageFailed);

            saveOrUpdateEntity(retry, null, dbinfo);

        } else {
            fillRetry(retry, type, reason, size, crosspage, storageFailed);

            saveOrUpdateEntity(retry, retry.getId(), dbinfo);
        }

        return retry;
    }

    /**
     * Type and reason change only when supplied. A null reason with crosspage true is recorded as
     * "prevpage". Size and both flags are always overwritten, so a call through the short overload
     * resets them to 0 on an existing entry.
     */
    private PageViewRetry fillRetry(PageViewRetry retry, String type, String reason, int size, boolean crosspage, boolean storageFailed) {

        if (type != null) {
            retry.setType(type);
        }
        if (reason != null) {
            retry.setReason(reason);
        } else if (crosspage) {
            retry.setReason("prevpage");
        }

        retry.setSize(size);
        retry.setStoragefailed(storageFailed ? 1 : 0);
        retry.setCrosspage(crosspage ? 1 : 0);

        return retry;
    }

    private PageViewRetry getRetry(long pvId, int counter, DBInfo dbinfo) throws DaoException {
        SearchCriteria cr = new SearchCriteria();
        cr.addFilter("pageviewid", pvId, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        cr.addFilter("counter", counter, SearchCriteria.FilterCriterion.FilterType.EQUALS);

        // When several rows share the same id and counter, the first one returned is used.
        List<PageViewRetry> results = filterBy(cr, dbinfo);
        if (results.isEmpty()) {
            return null;
        }

        return results.get(0);
    }
}

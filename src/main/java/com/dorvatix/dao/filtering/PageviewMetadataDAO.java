/*
 * Maintains per-page-view metadata rows that share the page view's id: credits, page and tab
 * counters, received data counters, exit and missing-data flags. save creates the row on demand
 * and is reused by saveDataCounter. saveDataCounter in turn records retries through the injected
 * PageViewRetryDAO. Duplicate detection and session listing run raw SQL, joining metadata to page
 * view rows on id.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.PageviewMetadata;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.utils.ProcessorUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PageviewMetadataDAO extends GenericFilterDAO<PageviewMetadata> {

    /**
     * Injected rather than constructed. Only saveDataCounter uses it.
     */
    @Autowired
    PageViewRetryDAO pageViewRetryDAO;

    private final static DILogger LOG = new DILogger(PageviewMetadata.class.getName());

    public PageviewMetadataDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<PageviewMetadata> getGenericClass() {
        return PageviewMetadata.class;
    }

    /**
     * A missing row is first inserted with defaults, then saved again with the exit flag set to 1.
     */
    public void exitValueReceived(long pageViewId, DBInfo dbinfo) throws DaoException {
        PageviewMetadata meta = getById(pageViewId, dbinfo);
        if (meta == null) {
            meta = new PageviewMetadata(pageViewId);
            saveOrUpdateEntity(meta, null, dbinfo);
        }
        meta.setExitReceived(1);

        saveOrUpdateEntity(meta, pageViewId, dbinfo);
    }

    public boolean isDuplicated(long sessionId, int tabCounter, int pageCounter, long browserTime, String method, String hostName, DBInfo dbinfo) throws DaoException {

        // A page view counts as a duplicate when any row matches all of: hostname, browser time,
        // session, method, and the tab and page counters. Text values pass through escapeSql.
        String query = "SELECT pv.id FROM #propertydb#.da_page_view pv USE INDEX (sessionid) "
                + "join #propertydb#.da_pageview_metadata md on (pv.id=md.id) "
                + "join #propertydb#.da_page p on (p.id=pv.pageid) "
                + "WHERE p.hostname = '" + escapeSql(hostName) + "' "
                + " AND pv.browsertime=" + browserTime + " and pv.sessionid=" + sessionId + " and pv.method = '" + escapeSql(method) + "'"
                + " and md.tabCounter=" + tabCounter + " and md.pageCounter=" + pageCounter;

        return !getSQLQueryResult(query, dbinfo).isEmpty();
    }

    // escapes a value for use inside a single-quoted SQL literal
    private static String escapeSql(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are doubled. For example, O'Brien becomes
        // O''Brien.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    public PageviewMetadata save(long pvId, int pageCounter, int tabCounter, DBInfo dbinfo) throws DaoException {

        PageviewMetadata meta = getById(pvId, dbinfo);
        if (meta == null) {

            meta = new PageviewMetadata(pvId);
            try {
                saveOrUpdateEntity(meta, null, dbinfo);
            } catch (DaoException e) {

                // If another writer inserted the same id between the lookup and this insert, the
                // database reports a duplicate entry. In that case the existing row is re-read
                // instead of failing. Any other error is rethrown.
                if (e.getFullMessage().contains("Duplicate entry")) {
                    meta = getById(pvId, dbinfo);
                } else {
                    throw e;
                }
            }
        }

        // Every saved row ends up with at least one credit. A null or zero count becomes 1, and
        // larger counts are kept.
        if (meta.getCredits() == null || meta.getCredits() == 0) {
            meta.setCredits(1);
        }
        meta.setPageCounter(pageCounter);
        meta.setTabCounter(tabCounter);
        saveOrUpdateEntity(meta, pvId, dbinfo);

        return meta;
    }

    public boolean saveDataCounter(long pvId, int dataCounter, String retry, boolean crosspage, DBInfo dbinfo) throws DaoException {

        // A counter of 0 or below returns false without reading or writing anything.
        if (dataCounter > 0) {
            PageviewMetadata meta = getById(pvId, dbinfo);
            if (meta == null) {
                meta = save(pvId, 0, 0, dbinfo);
            }

            // The result of hasDataCounter is returned as is. Only when it is false is the row
            // saved, and a retry recorded if a reason or the crosspage flag was supplied.
            boolean hasDataCounter = meta.hasDataCounter(dataCounter);
            if (!hasDataCounter) {
                saveOrUpdateEntity(meta, pvId, dbinfo);
                if (retry != null || crosspage) {
                    pageViewRetryDAO.save(pvId, dataCounter, retry, null, 0, crosspage, false, dbinfo);
                }
            }
            return hasDataCounter;
        } else {
            return false;
        }
    }

    public List<PageviewMetadata> getSessionPV(long sessionId, DBInfo dbinfo) throws DaoException {

        String query = "select md.* from #propertydb#.da_pageview_metadata md "
                + "join #propertydb#.da_page_view pv on (md.id=pv.id) "
                + "where pv.sessionid=" + sessionId;

        List<PageviewMetadata> result = getSQLQueryResult(query, dbinfo);
        if (result != null) {
            // Rows are ordered by tab counter, then page counter. If either tab counter is null,
            // the pair is ordered by id instead.
            Collections.sort(result, new Comparator<PageviewMetadata>() {
                @Override
                public int compare(PageviewMetadata arg0, PageviewMetadata arg1) {
                    if (arg0 == null || arg1 == null) {
                        return 1;
                    }
                    if (arg0.getTabCounter() == null || arg1.getTabCounter() == null) {
                        return arg0.getId().compareTo(arg1.getId());
                    }

                    if (arg0.getTabCounter().equals(arg1.getTabCounter())) {
                        return arg0.getPageCounter().compareTo(arg1.getPageCounter());
                    } else {
                        return arg0.getTabCounter().compareTo(arg1.getTabCounter());
                    }
                }
            });
        }

        return result;
    }

    public int addPageViewData(long pvId, long size, int pageViewLimit, boolean pageCreated, DBInfo dbinfo) throws DaoException {

        PageviewMetadata metadata = getById(pvId, dbinfo);

        int creditsAdded = 0;
        if (metadata == null) {
            metadata = new PageviewMetadata();
            metadata.setId(pvId);
            metadata.setPagesize(size);

            // check if processor credits updated with any data
            creditsAdded = pageCreated ? 1 : 0 + (int) (size / pageViewLimit);
            metadata.setCredits(creditsAdded);

            saveOrUpdateEntity(metadata, null, dbinfo);
        } else {

            metadata.setPagesize(metadata.getPagesize() + size);

            // check if processor credits updated with any data

            creditsAdded = pageCreated ? 1 : 0 + (int) (metadata.getPagesize() / pageViewLimit) - (metadata.getCredits() != null ? metadata.getCredits() : 0);

            // A result of zero or below is reported as 0, and stored credits are left unchanged.
            if (creditsAdded > 0) {
                metadata.setCredits((metadata.getCredits() != null ? metadata.getCredits() : 0) + creditsAdded);
            } else {
                creditsAdded = 0;
            }
            saveOrUpdateEntity(metadata, pvId, dbinfo);
        }

        return creditsAdded;
    }

    public void checkCounters(long pvId, DBInfo dbinfo) throws DaoException {
        PageviewMetadata meta = getById(pvId, dbinfo);
        if (meta != null) {
            String dataCounters = meta.getDataCounters();

            if (dataCounters != null) {
                String[] split = dataCounters.split(",");
                // Detects gaps in the comma-separated counter list by comparing its last value
                // with its length. For "1,2,4" the last value is 4 but the length is 3, so missing
                // data is flagged. For "1,2,3" nothing changes.
                int lastCounter = ProcessorUtils.parseInt(split[split.length - 1]);
                if (lastCounter != split.length) {
                    meta.setMissingData(1);

                    saveOrUpdateEntity(meta, pvId, dbinfo);
                }
            }
        }
    }

    public PageviewMetadata get(long pvId, DBInfo dbinfo) throws DaoException {
        return getById(pvId, dbinfo);
    }

}

/*
 * Tracks per-file package creation work as PackageCreationControl rows, keyed by session, page
 * view, file name and website. The four search-based methods only touch rows whose server column
 * equals ConnectionPool.getHostname(). Rows are added with save, fetched in batches by getFiles,
 * moved through markInProgress and markAsFinished, and purged by removeFinishedElements.
 * moveFilesToWaiting puts this host's IN_PROGRESS rows back to WAITING. Each call takes a DBInfo
 * and goes through the inherited filterBy, getById, saveOrUpdateEntity, removeBy or updateMany.
 */
package com.dorvatix.dao.files;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.files.entities.PackageCreationControl;
import com.dorvatix.dao.files.entities.PackageCreationControlPK;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.db.SearchCriteria.FilterCriterion.FilterType;
import com.dorvatix.db.UpdateObject;
import com.dorvatix.enums.FileStatus;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class PackageCreationControlDAO  extends GenericFilterDAO<PackageCreationControl> {
    
    private static final DILogger LOG = new DILogger(PackageCreationControlDAO.class.getName());
    
    public PackageCreationControlDAO(Integer threadId) {
        super(threadId);
    }
    
    @Override
    public Class<PackageCreationControl> getGenericClass() {
        return PackageCreationControl.class;
    }
    
    public Map<Long, List<PackageCreationControl>> getFiles(int limit, boolean descending, DBInfo dbInfo)
    throws DaoException {
        return getFiles(limit, descending, 30, dbInfo); //Get files older than 30 seconds
    }
    
    /**
     * Returns up to limit WAITING rows of this host that are at least timeBehind seconds old,
     * grouped by session id. The map is a HashMap, so its iteration order does not follow the
     * requested session order; each list keeps the order in which filterBy returned its rows.
     */
    public Map<Long, List<PackageCreationControl>> getFiles(int limit, boolean descending, int timeBehind, DBInfo dbInfo)
    throws DaoException {
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("status", FileStatus.WAITING.getValue(), FilterType.EQUALS);
        criteria.addFilter("server", ConnectionPool.getHostname(), FilterType.EQUALS);
        // The date column holds epoch seconds. With the clock at 1,000,000 s and timeBehind 30,
        // only rows dated 999,970 or earlier match.
        criteria.addFilter("date", (int) (new DateTime().getMillis()/1000) - timeBehind, FilterType.LESS_EQUAL);
        // Sorting by session first keeps each session's rows together, so the limit can cut off at
        // most the last session in the batch. Page views ascend within a session. addOrder takes
        // the ascending flag, so descending is inverted.
        criteria.addOrder("sessionid", !descending);
        criteria.addOrder("pageviewid", true);
        criteria.setLimit(limit);
        List<PackageCreationControl> results = filterBy(criteria, dbInfo);
        Map<Long, List<PackageCreationControl>> sessions = new HashMap<>();
        // Buckets rows by the sessionid of their composite key, creating a list the first time a
        // session appears.
        for(PackageCreationControl packageCreationControl : results) {
            if(sessions.containsKey(packageCreationControl.getId().getSessionid())) {
                sessions.get(packageCreationControl.getId().getSessionid()).add(packageCreationControl);
            }else {
                List<PackageCreationControl> pageViews = new ArrayList<>();
                pageViews.add(packageCreationControl);
                sessions.put(packageCreationControl.getId().getSessionid(), pageViews);
            }
        }
        return sessions;
    }
    
    /**
     * Inserts a row only when no row with the same four-part key exists, and returns the new
     * entity. For a duplicate key it returns null and writes nothing. Unlike changeStatus, it
     * passes null as the key argument to saveOrUpdateEntity.
     */
    public PackageCreationControl save(long sessionId, long pageviewId, String fileName, int websiteId, DBInfo dbInfo)
    throws DaoException {
        PackageCreationControlPK pk = new PackageCreationControlPK(sessionId, pageviewId, fileName, websiteId);
        if(getById(pk, dbInfo) == null) {
            PackageCreationControl packageCreationControl = new PackageCreationControl(sessionId, pageviewId, fileName, websiteId);
            saveOrUpdateEntity(packageCreationControl, null, dbInfo);
            return packageCreationControl;
        }else {
            return null;
        }
    }
    
    /**
     * Counts by loading every matching row of this host and taking the list size, so the cost
     * grows with the number of rows.
     */
    public int getNumberOfItemsWithState(FileStatus status, DBInfo dbInfo) throws DaoException {
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("status", status.getValue(), FilterType.EQUALS);
        criteria.addFilter("server", ConnectionPool.getHostname(), FilterType.EQUALS);
        return filterBy(criteria, dbInfo).size();
    }
    
    /**
     * Deletes this host's FINISHED rows in a single removeBy call.
     */
    public void removeFinishedElements(DBInfo dbInfo) throws DaoException {
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("status", FileStatus.FINISHED.getValue(), FilterType.EQUALS);
        criteria.addFilter("server", ConnectionPool.getHostname(), FilterType.EQUALS);
        removeBy(criteria, dbInfo);
    }
    
    /**
     * One bulk update sets every IN_PROGRESS row of this host to WAITING. The new status is passed
     * as its integer value in string form.
     */
    public void moveFilesToWaiting(DBInfo dbInfo) throws DaoException {
        LOG.forceLog("Cleaning pending entries for " + dbInfo.getDaAccount() + "...");
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("status", FileStatus.IN_PROGRESS.getValue(), FilterType.EQUALS);
        criteria.addFilter("server", ConnectionPool.getHostname(), FilterType.EQUALS);
        UpdateObject update = new UpdateObject();
        update.setCriteria(criteria);
        update.addClause("status", "" + FileStatus.WAITING.getValue());
        updateMany(update, dbInfo);
    }
    
    public void markAsFinished(String fileName, long sessionId, long pageViewId, int websiteId, DBInfo dbInfo)
    throws DaoException {
        changeStatus(fileName, sessionId, pageViewId, websiteId, FileStatus.FINISHED.getValue(), dbInfo);
    }
    
    public void markInProgress(String fileName, long sessionId, long pageViewId, int websiteId, DBInfo dbInfo)
    throws DaoException {
        changeStatus(fileName, sessionId, pageViewId, websiteId, FileStatus.IN_PROGRESS.getValue(), dbInfo);
    }
    
    /**
     * Loads the row by its full key and saves it back with the new status. If no row matches,
     * nothing happens and no error is raised. The lookup is by key only, with no server filter.
     */
    public void changeStatus(String fileName, long sessionId, long pageViewId, int websiteId, int status, DBInfo dbInfo) 
    throws DaoException {
        PackageCreationControlPK pk = new PackageCreationControlPK(sessionId, pageViewId, fileName, websiteId);
        PackageCreationControl packageCreationControl = getById(pk, dbInfo);
        if(packageCreationControl != null) {
            packageCreationControl.setStatus(status);
            saveOrUpdateEntity(packageCreationControl, pk, dbInfo);
        }
    }
}

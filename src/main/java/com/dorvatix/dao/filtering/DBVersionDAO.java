/*
 * Tracks schema upgrade progress in a version table keyed by a version id string. isTableCreated
 * checks over JDBC metadata that the db_version table exists with versionid as its first listed
 * column. The other methods find the newest unfinished version, record the last script or property
 * processed, and mark a version finished. saveLastFinishedScript and finish create the row when it
 * is missing, but saveLastFinishedProperty needs it to exist already.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.DBVersion;
import com.dorvatix.db.DBFactory;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class DBVersionDAO extends GenericFilterDAO<DBVersion> {

    public DBVersionDAO(Integer threadId) {
        super(threadId);
    }
    
    @Override
    public Class<DBVersion> getGenericClass() {
        return DBVersion.class;
    }

    public boolean isTableCreated(DBInfo c) throws DaoException {
        boolean found = false;
        try {
            Connection conn;
            // The "server_stats" account uses the stats connection; every other account opens a
            // connection from its DBInfo.
            if (c.getDaAccount().equals("server_stats")) {
                conn = DBFactory.getStatsConnection();
            } else {
                conn = DBFactory.openConnection(c);
            }
            DatabaseMetaData md = conn.getMetaData();
            ResultSet rs = md.getTables(null, null, "%", null);
            boolean end = false;
            while (rs.next() && !end) {
                // In JDBC table metadata column 3 is TABLE_NAME; the match is exact and
                // case-sensitive, and the scan stops at the first hit.
                if (rs.getString(3).equals("db_version")) {
                    ResultSet result = md.getColumns(null, null, "db_version", null);
                    result.next();
                    // Column 4 of the column metadata is COLUMN_NAME, and only the first column
                    // returned is checked against versionid.
                    if (result.getString(4).equals("versionid")) {
                        found = true;
                    }
                    DBFactory.close(result);
                    end = true;
                }
            }
            DBFactory.close(rs);
            DBFactory.close(conn);
            return found;
        } catch (SQLException ex) {
            throw new DaoException(ex);
        }
    }

    public DBVersion getLastUnfinishedVersion(DBInfo c) throws DaoException {
        SearchCriteria criteria = new SearchCriteria();
        // finished is compared against the string "0", and the first row of the versionid ordering
        // is returned, or null if none is unfinished.
        criteria.addFilter("finished", "0", SearchCriteria.FilterCriterion.FilterType.EQUALS);
        criteria.addOrder("versionid", false);
        List<DBVersion> result = this.filterBy(criteria, c);
        if (!result.isEmpty()) {
            return result.get(0);
        } else {
            return null;
        }
    }

    /**
     * Updates the script of an existing version, or creates the version row with only its id and
     * last script set.
     */
    public void saveLastFinishedScript(String script, String version, DBInfo c) throws DaoException {
        DBVersion v = this.getById(version, c);
        if (v != null) {
            v.setLastScript(script);
            this.saveOrUpdateEntity(v, version, c);
        } else {
            v = new DBVersion();
            v.setVersionId(version);
            v.setLastScript(script);
            this.saveOrUpdateEntity(v, null, c);
        }
    }

    /**
     * There is no null check here: the version row must already exist, for example from
     * saveLastFinishedScript, or getById's null result makes setLastProperty throw.
     */
    public void saveLastFinishedProperty(int propertyId, String version, DBInfo c) throws DaoException {
        DBVersion v = this.getById(version, c);
        v.setLastProperty(propertyId);
        this.saveOrUpdateEntity(v, version, c);
    }

    /**
     * Marks a version as finished, creating the row already finished when it does not exist yet.
     */
    public void finish(String version, DBInfo c) throws DaoException {
        DBVersion v = this.getById(version, c);
        if (v != null) {
            v.setFinished(1);
            this.saveOrUpdateEntity(v, version, c);
        } else {
            v = new DBVersion();
            v.setVersionId(version);
            v.setFinished(1);
            this.saveOrUpdateEntity(v, null, c);
        }
    }
}

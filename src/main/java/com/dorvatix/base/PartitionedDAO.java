package com.dorvatix.base;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.db.DBFactory;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.reflection.ReflectionUtils;
import com.dorvatix.services.config.ConfigService;
import com.dorvatix.utils.ProcessorUtils;
import com.dorvatix.utils.Settings;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Id;
import javax.persistence.Table;

public abstract class PartitionedDAO<T> extends GenericFilterDAO<T> {

    private static final DILogger LOG = new DILogger(PartitionedDAO.class.getName());

    /**
     * @param threadId the thread id
     */
    public PartitionedDAO(Integer threadId) {
        super(threadId);
    }

    /**
     * Moves the olds data from original table to the partitioned tables
     * 
     * @param fieldOrder the field with id
     * @param dbInfo the dbinfo
     * @throws DaoException
     */
    public void moveOldData(String fieldOrder, DBInfo dbInfo) throws DaoException {
        String table = getGenericClass().getAnnotation(Table.class).name();

        //Check if table exist to move
        if (checkOriginalTable(dbInfo)) {

            // fieldOrder is concatenated into SQL, so it must be a column name. Copies the newest
            // getMigrationElements rows by that column.
            String query = "select * from #propertydb#." + table + " order by " + fieldOrder + " desc limit "
                    + Settings.getMigrationElements();

            List<T> data = getSQLQueryResult(query, dbInfo);

            for (T item : data) {

                // checkTable returns true or throws, so every row is attempted.
                if (checkTable(getTablePartitionId(item, dbInfo), dbInfo)) {
                    // A copied row leaves the original table by its key; a row whose insert fails
                    // with DaoException stays there.
                    try {
                        insert(item, dbInfo);
                        deleteFromOriginalTable(item, table, dbInfo);
                    }catch (DaoException e){
                        //Ignore
                    }catch (Exception e) {
                        throw new DaoException(e);
                    }
                }

            }

        }
    }

    /**
     * Deletes the item's row from the original table, matched by its id or embedded id columns
     */
    private void deleteFromOriginalTable(T item, String table, DBInfo dbInfo) throws Exception {
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Field field : ReflectionUtils.getFields(getGenericClass())) {
            if (field.isAnnotationPresent(Id.class)) {
                columns.add(field.getAnnotation(Column.class).name() + " = ?");
                values.add(ReflectionUtils.getValue(field.getDeclaringClass(), item, field.getName()));
            } else if (field.isAnnotationPresent(EmbeddedId.class)) {
                Object id = ReflectionUtils.getValue(field.getDeclaringClass(), item, field.getName());
                for (Field idField : field.getType().getDeclaredFields()) {
                    if (idField.isAnnotationPresent(Column.class)) {
                        columns.add(idField.getAnnotation(Column.class).name() + " = ?");
                        values.add(ReflectionUtils.getValue(idField.getDeclaringClass(), id, idField.getName()));
                    }
                }
            }
        }

        Connection con = getConnection(dbInfo);
        PreparedStatement sql = con.prepareStatement(
                modifyQuery("delete from #propertydb#." + table + " where " + String.join(" and ", columns), dbInfo));
        try {
            for (int i = 0; i < values.size(); i++) {
                sql.setObject(i + 1, values.get(i));
            }
            sql.executeUpdate();
        } finally {
            closeConnection(con, sql, dbInfo);
        }
    }

    /**
     * deletes the data after the retention months
     * 
     * @param months the months of retention
     * @param account the account name
     * @param dbInfo the dbInfo
     * @throws DaoException
     */
    public void retention(int months, String account, DBInfo dbInfo) throws DaoException {
        //Get schema
        String schema = Settings.getDbPrefix() + "_" + account
                + (dbInfo.isSplittedDB() ? "_" + dbInfo.getWebsiteId() : "");
        String table = getGenericClass().getAnnotation(Table.class).name();

        //Get old partitioned tables
        StringBuilder query = new StringBuilder(
                "SELECT table_name as myValue FROM information_schema.TABLES WHERE table_schema = '" + schema
                        + "' and table_name like '" + table + "_%'");

        try {
            ResultSet resultset = getResultSet(query, dbInfo.getConnection());

            //If partitioned table does not exist, create it, to avoid errors
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Calendar cal = Calendar.getInstance();
            checkTable(sdf.format(cal.getTime()), dbInfo);

            //Get the limit date of retention
            cal.add(Calendar.DAY_OF_MONTH, -30 * months);

            // Months count as 30 days: 3 months puts the cutoff 90 days back, at the current time
            // of day.
            Date limitDate = cal.getTime();

            while (resultset.next()) {

                String tableWithDate = resultset.getString("myValue");

                // The suffix after the last underscore must be yyyyMMdd; names that don't parse
                // are skipped.
                String day = tableWithDate.substring(tableWithDate.lastIndexOf("_") + 1);

                try {

                    // Parsed days are at midnight while the cutoff keeps the time of day, so a
                    // table dated exactly on the cutoff day is dropped too.
                    if (limitDate.after(sdf.parse(day))) {

                        //Days deleting
                        LOG.forceLog("Deleting heatmap table: " + tableWithDate);

                        String drop = "drop table #propertydb#." + tableWithDate;

                        executeQuery(drop, dbInfo);

                    }

                } catch (ParseException e) {
                    //Ignore table without date
                }

            }

        } catch (Exception ex) {
            throw new DaoException(ex);
        }

    }

    /**
     * Checks if the original table has data
     * 
     * @param dbInfo the dbInfo
     * @return true if there are data
     */
    public boolean checkOriginalTable(DBInfo dbInfo) throws DaoException {

        //Get table name
        String table = getGenericClass().getAnnotation(Table.class).name();

        //Check if original table exists
        if (tableExists(table, dbInfo)) {
            //Check if table has data
            String query = "select * from #propertydb#." + table + " limit 1";

            List<T> data = null;
            // A failed read is tolerated: data stays null, false is cached under the bare table
            // name, and the method returns false.
            try {
                data = getSQLQueryResult(query, dbInfo);
            } catch (DaoException e) {
                //Ignore
            }
            
            //If it exists and has data move on
            if (data != null) {
                // The query runs a second time here; an error on this run propagates.
                if (!getSQLQueryResult(query, dbInfo).isEmpty()) {
                    return true;
                }
            } else {
                DICacheManager cache = DICacheManager.load();
                cache.set(CacheGroups.TABLE_EXISTS, table, false);
            }
        }
        return false;
    }

    /**
     * Get the newest element from the original table
     * 
     * @param order the order field
     * @param dbInfo the dbInfo
     * @return the T element
     * @throws DaoException
     */
    public T getNewestElementInOldTable(String order, DBInfo dbInfo) throws DaoException {

        //Get table name
        String table = getGenericClass().getAnnotation(Table.class).name();

        String query = "select * from #propertydb#." + table + " order by " + order + " desc limit 1";

        // An empty table makes get(0) throw IndexOutOfBoundsException.
        return getSQLQueryResult(query, dbInfo).get(0);

    }

    /**
     * Checks if the table exist, if not creates it
     * 
     * @param partitionId the partition
     * @param dbInfo the dbinfo
     * @return true it it exists
     * @throws DaoException
     */
    public boolean checkTable(String partitionId, DBInfo dbInfo) throws DaoException {

        //Get table name
        String table = getGenericClass().getAnnotation(Table.class).name();

        boolean found = tableExists(table + "_" + partitionId, dbInfo);

        //Check table exists
        if (!found) {

            //Create new table
            ConfigService configService = new ConfigService();
            
            try {
                // A script in the temp path takes precedence over the one bundled in the jar.
                File script = new File(Settings.getTempPath() + File.separator +table+".sql");
                
                if (!script.exists()) {
                    script = configService.getFileFromJar("creationScripts", table, "sql");
                }
                
                String creation = ProcessorUtils.read(script);
                // replaceAll treats partitionId as a replacement string, so $ or \ in it are
                // special.
                creation = creation.replaceAll("#partitionid#", partitionId);
                executeQuery(creation, dbInfo);
            } catch (IOException ex) {
                throw new DaoException(ex);
            }
            
        }

        return true;
    }

    /**
     * Checks if the table exists
     * 
     * @param tableName the tableName
     * @param dbInfo the dbInfo
     * @return true if it exist
     * @throws DaoException
     */
    protected boolean tableExists(String tableName, DBInfo dbInfo) throws DaoException {
        DICacheManager cache = DICacheManager.load();

        // Cache key is `prefix_account[_websiteId]`.table, the same schema naming retention uses.
        String key = "`" + Settings.getDbPrefix() + "_" + dbInfo.getDaAccount()
                + (dbInfo.isSplittedDB() ? "_" + dbInfo.getWebsiteId() : "") + "`." + tableName;
        
        if (cache.get(CacheGroups.TABLE_EXISTS, key) != null) {
            return (Boolean) cache.get(CacheGroups.TABLE_EXISTS, key);
        }

        boolean found = false;
        try {

            Connection conn = DBFactory.openConnection(dbInfo);
            DatabaseMetaData md = conn.getMetaData();
            // Null catalog and schema list every table the connection can see. Column 3 is
            // TABLE_NAME, matched exactly and case-sensitively.
            ResultSet rs = md.getTables(null, null, "%", null);

            while (rs.next() && !found) {
                if (rs.getString(3).equals(tableName)) {
                    found = true;
                }
            }

            DBFactory.close(rs);
            DBFactory.close(conn);

            // Only positive results are cached, so a missing table is looked up again on each
            // call.
            if (found) {
                cache.set(CacheGroups.TABLE_EXISTS, key, true);
            }

            return found;
        } catch (SQLException ex) {
            throw new DaoException(ex);
        }

    }

}

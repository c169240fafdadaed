package com.dorvatix.dao.filtering;

import com.dorvatix.base.annotations.RetentionJoinColumn;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.db.DBFactory;
import com.dorvatix.db.GenericDBConnection;
import com.dorvatix.exceptions.DaoException;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;

/**
 * Class providing generic methods for getting and persisting hibernate beans inside the filter database.
 *
 * @param <T> The hibernate bean
 */
public abstract class GenericFilterDAO<T> extends GenericDBConnection<T> {
    
    public GenericFilterDAO(Integer threadId) {
        super(threadId);
    }
    
    /**
     * Implementation of the getConnection method for the filter database.
     *
     * @param c - DBInfo
     * @return Connection
     * @throws SQLException
     */
    @Override
    public Connection getConnection(DBInfo c) throws SQLException {
        return c.getConnection();
    }
    
    /**
     * Delete old data from the filter database.
     *
     * @param targetTable    - Table to check against
     * @param isPropertyTable - True: Delete from tables in property database; False: Delete from tables in account database.
     * @param whereCondition - WHERE condition for the query
     * @param dateLimit      - Delete data older than dateLimit.
     * @param limit          - Select only that many rows for delete
     * @param self           - True: The filter DO's table; False: DO's tables included in the Java Class
     * @param dbInfo         - The DBInfo for the current thread
     * @return The number of rows matched for deletion, or -1 if the target table is not referenced
     * @throws DaoException
     */
    public long retentionDelete(String targetTable, boolean isPropertyTable, String whereCondition, long dateLimit, int limit, boolean self, DBInfo dbInfo) throws DaoException {
        // Resolved for the current DBInfo; it is used both as the self delete target and as the
        // left side of every join condition.
        String table = this.getTable(dbInfo);
        StringBuilder sb = new StringBuilder();
        // With self the DO's own table is purged. Otherwise the target table is prefixed with the
        // property or account database placeholder, and modifyQuery resolves it against dbInfo.
        String deleteTable = (self ? table : this.modifyQuery((isPropertyTable ? "#propertydb#" : "#accountdb#") + "." + targetTable, dbInfo));
        sb.append("DELETE ");
        // Without a limit, or with a target table to join, the multi-table form
        // "DELETE t FROM t ... JOIN" is built. MySQL accepts LIMIT only on single-table deletes, so
        // only a delete without a join keeps the "DELETE FROM t" form and its limit.
        if (limit == 0 || (targetTable != null && !"".equals(targetTable))) {
            sb.append(deleteTable);
        }
        sb.append(" FROM ");
        sb.append(deleteTable);
        
        // Scan for table annotations and verify that the filter DO contains the target table
        StringBuilder join = new StringBuilder();
        // A null or empty target table skips the annotation scan, and the delete runs without a
        // join.
        if (targetTable != null && !"".equals(targetTable)) {
            Field[] fields = getGenericClass().getDeclaredFields();
            for (Field field : fields) {
                boolean stop = false;
                // Check in the id objects as well
                if (field.isAnnotationPresent(EmbeddedId.class)) {
                    Class idClass = field.getType();
                    for (Field idField : idClass.getDeclaredFields()) {
                        stop = inspectField(idField, table, isPropertyTable, targetTable, self, join, dbInfo);
                        if (stop) {
                            break;
                        }
                    }
                }
                stop = inspectField(field, table, isPropertyTable, targetTable, self, join, dbInfo);
                if (stop) {
                    break;
                }
            }
            // No field carries a RetentionJoinColumn for the target table, so the table is not
            // linked to this DO. -1 is returned and no query runs.
            if (join.length() == 0) {
                return -1;
            }
            sb.append(join);
        }
        
        // Replace moving variables in the where condition
        String where = whereCondition;
        // dateLimit is in seconds relative to the database clock. For example, 2592000 turns
        // "#dataRetention#" into "UNIX_TIMESTAMP()-2592000". When dateLimit is zero or negative,
        // the placeholders stay in the condition as written.
        if (dateLimit > 0) {
            where = where.replaceAll("#dataRetention#", "UNIX_TIMESTAMP()-" + dateLimit);
            where = where.replaceAll("#heatmapRetention#", "UNIX_TIMESTAMP()-" + dateLimit);
        }
        sb.append(" WHERE ");
        sb.append(where);
        
        Connection con = null;
        PreparedStatement sql = null;
        long count = 0;
        
        // Count query to get number of deleted items
        String queryCheck = "SELECT COUNT(*) as myValue from " + deleteTable + join.toString() + " WHERE " + where;
        long elementsToDelete = getQueryLongValue(queryCheck, dbInfo);
        
        // LIMIT is appended only after the count query is built, so the count is never capped by
        // it. A joined delete takes no LIMIT and runs once.
        if (limit > 0 && join.length() == 0) {
            sb.append(" LIMIT ");
            sb.append(limit);
        }
        
        try {
            con = getConnection(dbInfo);
            sql = con.prepareStatement(sb.toString());
            sql.executeUpdate();
            // Batched delete: the statement is re-run until the batches cover the counted rows.
            // For example, 2500 rows with a limit of 1000 give one initial run plus three loop
            // runs.
            if (limit > 0 && join.length() == 0) {
                while (count < elementsToDelete) {
                    count += limit;
                    sql.executeUpdate();
                }
            }
            DBFactory.close(sql);
            return elementsToDelete;
        } catch (Exception e) {
            // Any failure while connecting, preparing or executing surfaces as a DaoException.
            throw new DaoException(e);
        } finally {
            this.closeConnection(con, sql, dbInfo);
        }
    }
    
    /**
     * Used to determine the current field is defined with the table annotation
     *
     * @param field           - Field to scan
     * @param table           - Filter database table
     * @param isPropertyTable - True: Delete from tables in property database; False: Delete from tables in account database.
     * @param targetTable     - Table to check for
     * @param self            - True: If the DO is @table
     * @param join            - Builder the JOIN clause is appended to
     * @param c               - DBInfo for current connection
     * @return Return if the field is defined with the table annotation
     */
    private boolean inspectField(Field field, String table, boolean isPropertyTable, String targetTable, boolean self, StringBuilder join, DBInfo c) {
        // Appends one LEFT JOIN when the field's RetentionJoinColumn names the target table. The
        // field must also carry @Column, whose name is the DO-side join column. When self, the
        // target table is joined; otherwise the DO's table is joined to the target being deleted.
        // Returns true on the first match so callers can stop scanning.
        boolean halt = false;
        if (field.isAnnotationPresent(RetentionJoinColumn.class) && field.getAnnotation(RetentionJoinColumn.class).table().equals(targetTable)) {
            RetentionJoinColumn column = field.getAnnotation(RetentionJoinColumn.class);
            join.append(" LEFT JOIN ");
            join.append(self ? this.modifyQuery((isPropertyTable ? "#propertydb#" : "#accountdb#") + "." + targetTable, c) : table);
            join.append(" ON (");
            join.append(table);
            join.append(".");
            join.append(field.getAnnotation(Column.class).name());
            join.append("=");
            join.append(this.modifyQuery((isPropertyTable ? "#propertydb#" : "#accountdb#") + "." + targetTable, c));
            join.append(".");
            join.append(column.column());
            join.append(")");
            halt = true;
        }
        return halt;
    }
}

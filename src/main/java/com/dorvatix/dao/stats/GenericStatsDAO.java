/*
 * Base class for the stats DAOs. It supplies a checked connection, reads the server's current hour
 * and single numeric results, and deletes rows older than a retention cutoff. Table names come
 * from the @Table annotation on the class returned by getGenericClass. Every query method takes
 * its connection from getConnection and releases it through closeConnection in a finally block.
 */
package com.dorvatix.dao.stats;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.db.DBFactory;
import com.dorvatix.db.GenericDBConnection;
import com.dorvatix.exceptions.DaoException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.persistence.Table;

public abstract class GenericStatsDAO<T> extends GenericDBConnection<T> {

	public GenericStatsDAO(Integer threadId) {
		super(threadId);
	}
	
	@Override
	public Connection getConnection(DBInfo dbInfo) throws SQLException {
		
		// Without a DBInfo a new stats connection is opened, which the caller closes. The
		// server_stats account is always given a stats connection from the pool before the
		// liveness check.
		if (dbInfo == null) {
			return DBFactory.getStatsConnection();
		}
		if ("server_stats".equals(dbInfo.getDaAccount())) {
			dbInfo.setConnection(ConnectionPool.getStatsConnection(dbInfo.getThreadId()));
		}
		
		// check the connection is still alive, otherwise take a new one from the pool
		try {
			Connection con = dbInfo.getConnection();
			PreparedStatement sql = con.prepareStatement("select 1"); 
			sql.executeQuery();
			DBFactory.close(sql);
		} catch (Exception e) {
			// The failed connection is closed before a new one is taken from the pool for the same
			// thread id, so the DBInfo never holds both.
			DBFactory.close(dbInfo.getConnection());
			dbInfo.setConnection(ConnectionPool.getStatsConnection(dbInfo.getThreadId()));
		}
		
		return dbInfo.getConnection();
	}
	
	public int getCurrentHour(DBInfo dbInfo) throws DaoException {
		int result = 0;
		Connection con = null;
		PreparedStatement sql = null;
		try {
			
			StringBuilder query = new StringBuilder();
			query.append("SELECT HOUR(CURRENT_TIME()) as myValue");
			
			con = getConnection(dbInfo);
			
			sql = con.prepareStatement(query.toString());
					
			ResultSet resultset = sql.executeQuery();
			
			// If the query returns no row, the result stays 0.
			if (resultset.next()) {
				result = resultset.getInt("myValue");
			}
		} catch (Exception e) {
			throw new DaoException(e);
		} finally {
			closeConnection(con, sql, dbInfo);
		}
		
		return result;
	}
	
	public double getDoubleResult(String query, DBInfo dbInfo) throws DaoException {
		double result = 0;
		Connection con = null;
		PreparedStatement sql = null;
		try {
			con = getConnection(dbInfo);
			
			// The query passes through modifyQuery with this DBInfo before it is prepared.
			sql = con.prepareStatement(modifyQuery(query, dbInfo));
					
			ResultSet resultset = sql.executeQuery();
			
			// The query must alias its value as myValue. If there is no row, or the value is SQL
			// NULL, the result is 0.0, because JDBC getDouble returns 0 for NULL.
			if (resultset.next()) {
				result = resultset.getDouble("myValue");
			}
		} catch (Exception e) {
			throw new DaoException(e);
		} finally {
			closeConnection(con, sql, dbInfo);
		}
		return result;
	}
	
	public void retentionDelete(String condition, DBInfo dbInfo) throws DaoException {
		StringBuilder query = new StringBuilder();
		// #statsRetention# becomes a cutoff 90 days before now in Unix seconds (86400 * 90 =
		// 7776000). For example, "starttime < #statsRetention#" becomes "starttime <
		// UNIX_TIMESTAMP() - 86400 * 90".
		query.append("DELETE FROM ").append(getTable(dbInfo)).append(" WHERE ").append(condition.replaceAll("#statsRetention#", "UNIX_TIMESTAMP() - 86400 * 90"));
		
		Connection con = null;
		PreparedStatement sql = null;
		try {
			con = getConnection(dbInfo);
			
			sql = con.prepareStatement(query.toString());
					
			sql.executeUpdate();
			
			DBFactory.close(sql);
			
		} catch (Exception e) {
			throw new DaoException(e);
		} finally {
			closeConnection(con, sql, dbInfo);
		}
	}
	
	/**
	 * Gets the table name from the entity's Table annotation
	 */
	@Override
	protected String getTable(DBInfo dbInfo) {
		// The entity class must carry @Table; otherwise getAnnotation returns null and this throws
		// NullPointerException.
		return getGenericClass().getAnnotation(Table.class).name();
	}

	@Override
	protected String getTable(Object object, DBInfo dbInfo) {
		// The object is ignored, so every entity of this type goes to one table.
		return getTable(dbInfo);
	}
}

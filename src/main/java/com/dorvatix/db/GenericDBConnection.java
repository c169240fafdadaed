/*
 * Reflective data access for MySQL built around one entity type T: subclasses supply the entity
 * class and a JDBC connection, and the methods here turn JPA annotations (Table, Column, Id,
 * EmbeddedId, GeneratedValue, Transient) plus the project's ForceString, Partitioned, WorkingTable
 * and PropertyTable markers into SQL text. Each operation resolves a schema-qualified table
 * through getTable and renders values as literals through processValue. It runs the statement and
 * maps rows back into T through getBean and readFieldForSelect. The DBInfo argument also decides
 * connection ownership: the connection is closed only when DBInfo is null. On
 * MySQLNonTransientConnectionException most methods let isConnectionAlive reconnect and then call
 * themselves again with the same arguments.
 */
package com.dorvatix.db;

import com.dorvatix.annotations.ForceString;
import com.dorvatix.annotations.PartitionMethod;
import com.dorvatix.annotations.Partitioned;
import com.dorvatix.annotations.PropertyTable;
import com.dorvatix.annotations.WorkingTable;
import com.dorvatix.base.BeanWithAutowire;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.exceptions.BaseException;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.reflection.ReflectionUtils;
import com.dorvatix.utils.ProcessorUtils;
import com.dorvatix.utils.Settings;
import com.mysql.jdbc.exceptions.jdbc4.CommunicationsException;
import com.mysql.jdbc.exceptions.jdbc4.MySQLNonTransientConnectionException;
import com.mysql.jdbc.exceptions.jdbc4.MySQLTransactionRollbackException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * T is the entity type; every query builder, table resolver and row mapper reads its annotations
 * through getGenericClass.
 */
public abstract class GenericDBConnection<T> extends BeanWithAutowire {

	/**
	 * Token that modifyQuery replaces in raw SQL with the backquoted account schema, e.g. prefix p
	 * and account da7 give `p_da7`.
	 */
	public static final String ACCOUNT_TABLE_PREFIX = "#accountdb#";
	/**
	 * Same as the account token, but on a split database the website id is appended, e.g.
	 * `p_da7_12` for website 12.
	 */
	public static final String PROPERTY_TABLE_PREFIX = "#propertydb#";
	private static final DILogger LOG = new DILogger(GenericDBConnection.class.getName());
	
	public GenericDBConnection(Integer threadId) {
		super(threadId);
	}

	/**
	 * Entity class whose annotations drive table naming and column mapping; getBean calls
	 * newInstance on it, so it needs an accessible no-argument constructor.
	 */
	public abstract Class<T> getGenericClass();

	/**
	 * Supplies the connection for dbinfo; the close helpers below leave it open whenever a DBInfo
	 * was supplied and close it only when dbinfo is null.
	 */
	public abstract Connection getConnection(DBInfo dbinfo) throws SQLException;

	/**
	 * Loads one entity by id: the WHERE comes from getIdWhereClause, only the first row is mapped,
	 * and null is returned when no row matches.
	 */
	public T getById(final Object entityId, DBInfo dbInfo) throws DaoException {
		Class outputClass = getGenericClass();
		List<Field> fields = ReflectionUtils.getFields(outputClass);
		StringBuilder whereClause = getIdWhereClause(fields, entityId);

		// The id object, not an entity, is the partition source here, so for a Partitioned class
		// the id's own class must declare the PartitionMethod.
		String table = getTable(entityId, dbInfo);
		
		StringBuilder query = new StringBuilder();
		query.append("SELECT * FROM ");
		query.append(table);
		query.append(" WHERE ");
		query.append(whereClause);

		Connection con = null;
		ResultSet rs = null;
		try {
			con = getConnection(dbInfo);
			rs = getResultSet(query, con);

		    T bean = null;
		    if(rs.next()) {
			    bean = getBean(rs);
		    }
		    DBFactory.close(rs);
		    // A supplied DBInfo keeps its connection for later calls, so the connection is closed
		    // only when none was given.
		    if(null == dbInfo) {
		        DBFactory.close(con);
		    }
		    return bean;
        } catch (MySQLNonTransientConnectionException ex) {
            if (!isConnectionAlive(dbInfo, 1)) {
                throw new DaoException(ex);
            }

            return getById(entityId, dbInfo);
       	} catch (Exception e) {
			LOG.error(String.format("Error on query: %s", query), e);
			throw new DaoException(e);
		} finally {
            closeConnection(con, rs, dbInfo);    
        }
	}

	/**
	 * Runs a SELECT built from the criteria, replaces placeholder tokens through modifyQuery and
	 * maps every row; an empty list comes back when nothing matches.
	 */
	public List<T> filterBy(SearchCriteria restrictions, DBInfo dbInfo) throws DaoException {
		StringBuilder query = buildFilterQuery(restrictions, true,
                dbInfo);

        Connection con = null;
		ResultSet rs = null;
		try {
			con = getConnection(dbInfo);
            rs = getResultSet(modifyQuery(query.toString(), dbInfo), con);

            List<T> results = getResults(rs);
            DBFactory.close(rs);
            if (null == dbInfo) {
                DBFactory.close(con);
            }

            return results;
        } catch (MySQLNonTransientConnectionException ex) {
            if (!isConnectionAlive(dbInfo, 1)) {
                throw new DaoException(ex);
            }

            return filterBy(restrictions, dbInfo);
        } catch (Exception e) {
			LOG.error(String.format("Error on query: %s", query), e);
			throw new DaoException(e);
		} finally {
            closeConnection(con, rs, dbInfo);
        }
	}

    /**
     * Writes clauses in the order SQL requires: table, joins, WHERE, ORDER BY, LIMIT. filterBy and
     * removeBy share this builder, so a SELECT and a DELETE with the same criteria match the same
     * rows.
     */
    private StringBuilder buildFilterQuery(SearchCriteria restrictions,
            boolean isSelect, DBInfo dbInfo) {
        String table = getTable(dbInfo);

        StringBuilder query = new StringBuilder();
        if (isSelect) {
            query.append("SELECT * FROM ");
        } else {
            query.append("DELETE FROM ");
        }
        query.append(table);

        if (!restrictions.getJoins().isEmpty()) {
            for (SearchCriteria.Join join : restrictions.getJoins()) {
                // Each join becomes "<op> <table> ON (<clause>)", with table and clause inserted
                // verbatim.
                query.append(" ");
                query.append(join.getJoinType().op);
                query.append(" ");
                query.append(join.getTable());
                query.append(" ON (");
                query.append(join.getOnClause());
                query.append(") ");
            }
        }

        createWhereClause(restrictions, query);

        if (!restrictions.getOrder().isEmpty()) {
            query.append(" ORDER BY ");
            // orderIndex is 1-based, so a comma follows every element except the last: two
            // elements give "a ASC, b DESC".
            int orderIndex = 1;
            for (SearchCriteria.OrderElement order : restrictions.getOrder()) {
                query.append(order.getColumnName());
                if (order.isAsc()) {
                    query.append(" ASC");
                } else {
                    query.append(" DESC");
                }
                if(restrictions.getOrder().size() != orderIndex) {
                    query.append(", ");
                }
                
                orderIndex++;
            }
        }

        // A limit of zero or less adds nothing; a positive n always starts at offset 0, e.g. 25
        // gives " LIMIT 0, 25".
        if (restrictions.getLimit() > 0) {
            query.append(" LIMIT 0, ");
            query.append(restrictions.getLimit());
        }

        return query;
    }

    /**
     * Deletes every row the criteria match, with the same joins, ORDER BY and LIMIT as filterBy;
     * the text goes to the driver without passing through modifyQuery.
     */
    public void removeBy(SearchCriteria restrictions, DBInfo dbInfo)
            throws DaoException {
        StringBuilder query = buildFilterQuery(restrictions, false,
                dbInfo);

        Connection con = null;
        PreparedStatement sql = null;
        try {
            con = getConnection(dbInfo);

            sql = con.prepareStatement(query.toString());
            sql.executeUpdate();

            DBFactory.close(sql);
            if (null == dbInfo) {
                DBFactory.close(con);
            }
        } catch (MySQLNonTransientConnectionException ex) {
            if (!isConnectionAlive(dbInfo, 1)) {
                throw new DaoException(ex);
            }

            // After a successful reconnect the delete is issued again with the same criteria.
            removeBy(restrictions, dbInfo);
        } catch (Exception e) {
            throw new DaoException(e);
        } finally {
            closeConnection(con, sql, dbInfo);
        }
    }
	
	/**
	 * A null id selects insert; any non-null id selects update, which uses that id for EmbeddedId
	 * columns in the WHERE clause.
	 */
	public T saveOrUpdateEntity(T entity, Object entityId, DBInfo dbInfo) throws DaoException {
		if(null == entityId) {
			return insert(entity, dbInfo);
		} else {
			return update(entity, entityId, dbInfo);
		}
	}
	
	/**
	 * Builds an INSERT from the entity's mapped fields and runs it. When any field carries
	 * GeneratedValue, the driver is asked for generated keys, and the first key is written back
	 * into the entity.
	 */
	public T insert(T entity, DBInfo dbInfo) throws DaoException {
		Connection con = null;
		PreparedStatement sql = null;
		StringBuilder query = new StringBuilder();
		try {
			Class outputClass = getGenericClass();
			String table = getTable(entity, dbInfo);

			List<Field> fields = ReflectionUtils.getFields(outputClass);
			StringBuilder fieldsString = new StringBuilder();
			StringBuilder valuesString = new StringBuilder();

			// readFieldForInsert returns both flags in a two-element array; first stays true until
			// a column has been written, so the lists get no leading comma.
			boolean first = true;
			boolean hasGeneratedID = false;
			
			for (Field field : fields) {
				boolean[] result = readFieldForInsert(entity, field, table, fieldsString, valuesString, first, hasGeneratedID);
				first = result[0];
				hasGeneratedID = result[1];
			}
			
			query.append("INSERT INTO ");
			query.append(table);
			query.append(" (");
			// Column names come out table-qualified, e.g. `p_da7`.users.name, matching the table
			// text built above.
			query.append(fieldsString);
			query.append(") VALUES (");
			query.append(valuesString);
			query.append(")");

			con = getConnection(dbInfo);
			// Generated keys are requested only when a GeneratedValue field exists, since
			// setIdFromResult reads them afterwards.
			if (hasGeneratedID) {
				sql = con.prepareStatement(query.toString(), Statement.RETURN_GENERATED_KEYS);
			} else {
				sql = con.prepareStatement(query.toString());
			}
			sql.executeUpdate();
			if (hasGeneratedID) {
				setIdFromResult(sql, fields, entity);
			}
			
			closeConnection(con, sql, dbInfo);
			
			return entity;
		} catch (MySQLNonTransientConnectionException ex) {
            if (!isConnectionAlive(dbInfo, 1)) {
                throw new DaoException(ex);
            }

			return insert(entity, dbInfo);
        } catch (MySQLTransactionRollbackException sqlExc) {
			LOG.info(String.format("Deadlock found on entity %s, retrying", getGenericClass().getName()));
			
			return insert(entity, dbInfo);
		} catch (Exception e) {
			LOG.severe(String.format("Error on query: %s", query));
			throw new DaoException(e);
		} finally {
			closeConnection(con, sql, dbInfo);
		}
	}

	/**
	 * Reads only the first generated key and assigns it to every field annotated Id through
	 * BeanUtils, which converts it to the property's type; with no key row the entity is left
	 * unchanged.
	 */
	private void setIdFromResult(PreparedStatement sql, List<Field> fields, T entity) throws SQLException, IllegalAccessException, InvocationTargetException {
		try (ResultSet rs = sql.getGeneratedKeys()) {
			if (rs.next()) {
				Object id = rs.getObject(1);
				for (Field field : fields) {
					if (field.isAnnotationPresent(Id.class)) {
						BeanUtils.setProperty(entity, field.getName(), id);
					}
				}
			}
            DBFactory.close(rs);
        }
    }

	/**
	 * Builds "UPDATE table SET ... WHERE ..." from one pass over the fields. Null fields are left
	 * out of SET, so this method never sets a column to NULL.
	 */
	public T update(T entity, Object entityId, DBInfo dbInfo) throws DaoException {
		Connection con = null;
		PreparedStatement sql = null;
		StringBuilder query = new StringBuilder();
		try {
			Class outputClass = getGenericClass();

			List<Field> fields = ReflectionUtils.getFields(outputClass);
			StringBuilder whereString = new StringBuilder();
			StringBuilder valuesString = new StringBuilder();

			boolean first = true;
			boolean firstWhere = true;

			for (Field field : fields) {
				boolean[] result = readFieldForUpdate(entity, field, whereString, valuesString, entityId, first, firstWhere);
				first = result[0];
				firstWhere = result[1];
			}
			
			// The entity itself is the partition source here, unlike getById, which passes the id.
			String table = getTable(entity, dbInfo);

			query.append("UPDATE ");
			query.append(table);
			query.append(" SET ");
			query.append(valuesString);
			query.append(" WHERE ");
			query.append(whereString);

			con = getConnection(dbInfo);
			sql = con.prepareStatement(query.toString());
			sql.executeUpdate();

			DBFactory.close(sql);
			if(null == dbInfo) {
				DBFactory.close(con);
			}

			return entity;
		} catch (MySQLNonTransientConnectionException ex) {
            if (!isConnectionAlive(dbInfo, 1)) {
                throw new DaoException(ex);
            }

			return update(entity, entityId, dbInfo);
		} catch (Exception e) {
			LOG.severe(String.format("Error on query: %s", query));
			throw new DaoException(e);
		} finally {
			closeConnection(con, sql, dbInfo);
		}
	}

	/**
	 * Each key=value pair of the update map is written verbatim into SET, so values must already
	 * be SQL literals or expressions. Only the criteria's filters are used; joins, order and limit
	 * are ignored. executeQuery then applies modifyQuery.
	 */
	public void updateMany(UpdateObject update, DBInfo dbInfo) throws DaoException {
		String table = getTable(dbInfo);

		StringBuilder query = new StringBuilder();
		query.append("UPDATE ");
		query.append(table);
		query.append(" SET ");

		boolean first = true;
		for (String field : update.getUpdateClauses().keySet()) {
			// first suppresses the comma before the first pair, e.g. {a:1, b:2} gives "SET
			// a=1,b=2".
			if(!first) {
				query.append(",");
			}
			query.append(field);
			query.append("=");
			query.append(update.getUpdateClauses().get(field));
			
			first = false;
		}

		createWhereClause(update.getCriteria(), query);

		try {
			executeQuery(query.toString(), dbInfo);

		} catch (Exception e) {
			throw new DaoException(e);
		}
	}

	/**
	 * Fetches the entity first only to confirm that it exists; a missing row logs a warning and
	 * returns without deleting. The delete reuses the same table and id WHERE clause as getById.
	 */
	public void removeEntity(Object entityId, DBInfo dbInfo) throws DaoException {
		T entity = getById(entityId, dbInfo);
		if(null == entity) {
			LOG.warning(String.format("Couldn't find entity to delete of class: %s and entityId: %s ", getGenericClass(), entityId));	
		} else {
			Class outputClass = getGenericClass();
			List<Field> fields = ReflectionUtils.getFields(outputClass);
			StringBuilder whereClause = getIdWhereClause(fields, entityId);

			StringBuilder query = new StringBuilder();
			query.append("DELETE FROM ");
			query.append(getTable(entityId, dbInfo));
			query.append(" WHERE ");
			query.append(whereClause);

			try {
				executeQuery(query.toString(), dbInfo);
			} catch (Exception e) {
				throw new DaoException(e);
			}
		}
	}

	/**
	 * Runs any data-changing statement after placeholder substitution; the update count is
	 * discarded.
	 */
	public void executeQuery(String query, DBInfo dbInfo) throws DaoException {
		Connection con = null;
		PreparedStatement sql = null;
		try {
			con = getConnection(dbInfo);
			sql = con.prepareStatement(modifyQuery(query, dbInfo));

			sql.executeUpdate();

            DBFactory.close(sql);
            if (null == dbInfo) {
                DBFactory.close(con);
            }
        } catch (MySQLNonTransientConnectionException ex) {
            if (!isConnectionAlive(dbInfo, 1)) {
                throw new DaoException(ex);
            }

            executeQuery(query, dbInfo);
        } catch (Exception e) {
            throw new DaoException(e);
        } finally {
            closeConnection(con, sql, dbInfo);
        }
	}

	/**
	 * Maps a caller-supplied SELECT to entities; only result columns whose name or alias matches a
	 * Column annotation on T are filled.
	 */
	public List<T> getSQLQueryResult(String query, DBInfo dbInfo) throws DaoException {
		Connection con = null;
        List<T> results;
		PreparedStatement sql = null;
		try {
			con = getConnection(dbInfo);
			sql = con.prepareStatement(modifyQuery(query, dbInfo));

			ResultSet rs = sql.executeQuery();
			results = getResults(rs);
			DBFactory.close(rs);
			if(null == dbInfo) {
				DBFactory.close(con);
			}

			return results;
		} catch (MySQLNonTransientConnectionException ex) {
            if (!isConnectionAlive(dbInfo, 1)) {
                throw new DaoException(ex);
            }

			return getSQLQueryResult(query, dbInfo);
		} catch (Exception e) {
			// The exception message carries the query text and the full stack trace of the cause.
			throw new DaoException("Error with query "+query+":"+ExceptionUtils.getFullStackTrace(e));
		} finally {
			closeConnection(con, sql, dbInfo);
		}
	}

	/**
	 * Flattens the whole result into one map keyed by column label. With several rows, later rows
	 * overwrite earlier ones for the same key, so each key holds the last non-null value seen;
	 * NULL values are skipped, not stored.
	 */
	public Map<String, String> getStringSQLQueryResult(String query, DBInfo dbInfo) throws DaoException {
        Connection con = null;
        PreparedStatement sql = null;
        try {
            con = getConnection(dbInfo);
            sql = con.prepareStatement(modifyQuery(query, dbInfo));

            ResultSet rs = sql.executeQuery();
            Map<String, String> results = new HashMap<String, String>();
            while(rs.next()) {
                ResultSetMetaData rsmd = rs.getMetaData();
                for(int iterator = 0; iterator < rsmd.getColumnCount(); iterator++) {
                    String columnName = rsmd.getColumnName(iterator + 1);
                    String columnLabel = rsmd.getColumnLabel(iterator + 1);
                    // The label (an AS alias) wins over the physical name when they differ, e.g.
                    // "SELECT cnt AS total" gives the key total.
                    if (!columnLabel.equals(columnName)) {
                        columnName = columnLabel;
                    }

                    Object columnValue = rs.getObject(iterator + 1);
                    if (columnValue != null) {
                       	results.put(columnName, columnValue.toString());	
                    }	
                }
            }
            return results;
        } catch (MySQLNonTransientConnectionException ex) {
            if (!isConnectionAlive(dbInfo, 1)) {
                throw new DaoException(ex);
            }

            return getStringSQLQueryResult(query, dbInfo);
        } catch (Exception e) {
            throw new DaoException("Error with query "+query+":"+ExceptionUtils.getFullStackTrace(e));
        } finally {
            closeConnection(con, sql, dbInfo);
        }
    }

    /**
     * Replaces both placeholder tokens with backquoted schema names. dbInfo must be non-null
     * because the account is read from it. E.g. prefix p, account da7, website 12, split database:
     * #accountdb# becomes `p_da7` and #propertydb# becomes `p_da7_12`.
     */
    protected String modifyQuery(String query, DBInfo dbInfo) {
        query = query.replaceAll(ACCOUNT_TABLE_PREFIX, "`" + Settings.getDbPrefix()+"_"+dbInfo.getDaAccount() + "`");
        query = query.replaceAll(PROPERTY_TABLE_PREFIX, "`" + Settings.getDbPrefix()+"_"+dbInfo.getDaAccount() + (dbInfo.isSplittedDB() ? "_"+dbInfo.getWebsiteId() : "") + "`");

        return query;
    }

    /**
     * param is spliced in as an SQL expression, so a string literal must arrive already quoted, as
     * getMd5 does; result stays "" if no row is read.
     */
    public String getMd5Function(String param, DBInfo dbInfo) throws DaoException {
		Connection con = null;
		ResultSet resultset = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT md5(");
			query.append(param);
			query.append(") as stringValue");
	
			con = getConnection(dbInfo);
			resultset = getResultSet(query, con);
	
			String result = "";
			if(resultset.next()) {
				result = resultset.getString("stringValue");
			}
			DBFactory.close(resultset);
			if(null == dbInfo) {
				DBFactory.close(con);
			}
			return result;
        } catch (MySQLNonTransientConnectionException ex) {
            if (!isConnectionAlive(dbInfo, 1)) {
                throw new DaoException(ex);
            }

			return getMd5Function(param, dbInfo);
       	} catch (Exception e) {
			LOG.severe(ExceptionUtils.getStackTrace(e));
			throw new DaoException(e);
		} finally {
            closeConnection(con, resultset, dbInfo);    
		}
	}
	
	public String getMd5(String param, DBInfo dbInfo) throws DaoException {
		// Strips every single quote and doubles backslashes before quoting, so the hashed text can
		// differ from the input: it's\x is hashed as its\x.
		return getMd5Function("'"+param.replaceAll("'", "").replace("\\", "\\\\")+"'", dbInfo);
	}
	
	public long getInetAtom(String ip, DBInfo dbInfo) throws DaoException {
		Connection con = null;
		ResultSet resultset = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("select INET_ATON(?) as myValue");
	
			con = getConnection(dbInfo);
			PreparedStatement sql = con.prepareStatement(query.toString());
			sql.setString(1, ip);
			resultset = sql.executeQuery();
	
			Long result = 0L;
			if(resultset.next()) {
				result = resultset.getLong("myValue");
			}
	
			DBFactory.close(resultset);
			if(null == dbInfo) {
				DBFactory.close(con);
			}
			return result;
        } catch (MySQLNonTransientConnectionException ex) {
            if (!isConnectionAlive(dbInfo, 1)) {
                throw new DaoException(ex);
            }

			return getInetAtom(ip, dbInfo);
        } catch (Exception e) {
            throw new DaoException(e);
        } finally {
            closeConnection(con, resultset, dbInfo);    
		}
	}

    /**
     * The caller's query must alias its value as myValue, because that label is read; 0 is
     * returned when there is no row or the value is NULL.
     */
    public long getQueryLongValue(String q, DBInfo dbInfo) throws DaoException {
        Connection con = null;
        ResultSet resultset = null;
        try {
            StringBuilder query = new StringBuilder();
            // Placeholders are replaced here because getResultSet runs text as given.
            query.append(modifyQuery(q, dbInfo));

            con = getConnection(dbInfo);
            resultset = getResultSet(query, con);

            Long result = 0L;
            if(resultset.next()) {
                result = resultset.getLong("myValue");
            }

            DBFactory.close(resultset);
            if(null == dbInfo) {
                DBFactory.close(con);
            }
            return result;
        } catch (MySQLNonTransientConnectionException ex) {
            if (!isConnectionAlive(dbInfo, 1)) {
                throw new DaoException(ex);
            }

            return getQueryLongValue(q, dbInfo);
        } catch (Exception e) {
            throw new DaoException(e);
        } finally {
            closeConnection(con, resultset, dbInfo);
        }
    }

	/**
	 * Takes the time from the database server rather than the JVM clock, as whole seconds in an
	 * int.
	 */
	public int getUnixTimestap(DBInfo dbInfo) throws DaoException {
		Connection con = null;
		ResultSet resultset = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT UNIX_TIMESTAMP() as myValue");
	
			con = getConnection(dbInfo);
			resultset = getResultSet(query, con);
	
			int result = 0;
			if(resultset.next()) {
				result = resultset.getInt("myValue");
			}
	
			DBFactory.close(resultset);
			if(null == dbInfo) {
				DBFactory.close(con);
			}
			return result;
        } catch (MySQLNonTransientConnectionException ex) {
            if (!isConnectionAlive(dbInfo, 1)) {
                throw new DaoException(ex);
            }

			return getUnixTimestap(dbInfo);
        } catch (Exception e) {
            throw new DaoException(e);
        } finally {
            closeConnection(con, resultset, dbInfo);    
		}
	}
	
	/**
	 * Server's current date; getDateQueryResult reads it through the dateValue alias.
	 */
	public Date getCurrentDate(DBInfo dbInfo) throws DaoException {
		StringBuilder query = new StringBuilder();
		query.append("SELECT CURRENT_DATE() as dateValue");

		return getDateQueryResult(query, dbInfo);
	}
	
	/**
	 * Converts epoch seconds with FROM_UNIXTIME on the server, then parses the returned text in
	 * the JVM. A NULL or unparsable result, or any connection error, is logged and wrapped in
	 * DaoException.
	 */
	public Date getDay(int date, DBInfo dbInfo) throws DaoException {
		Connection con = null;
		ResultSet resultset = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT from_unixtime(");
			query.append(date);
			query.append(") as stringValue");
	
			con = getConnection(dbInfo);
			resultset = getResultSet(query, con);

			String result = "";
			if(resultset.next()) {
				result = resultset.getString("stringValue");
			}
			DBFactory.close(resultset);
			if(null == dbInfo) {
				DBFactory.close(con);
			}
	
			// SimpleDateFormat keeps mutable state, so a local instance avoids sharing one between
			// threads; parsing uses the JVM's default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sdf.parse(result);
        } catch (Exception e) {
            LOG.severe(ExceptionUtils.getStackTrace(e));
            throw new DaoException(e);
        } finally {
            closeConnection(con, resultset, dbInfo);
        }
	}

	/**
	 * The query must alias its column as dateValue; getDate drops any time of day, and null is
	 * returned when there is no row.
	 */
	private Date getDateQueryResult(StringBuilder query, DBInfo dbInfo) throws DaoException {
		Connection con = null;
		ResultSet resultset = null;
		try {
			con = getConnection(dbInfo);
			resultset = getResultSet(query, con);

			Date result = null;
			if(resultset.next()) {
				result = resultset.getDate("dateValue");
			}

			DBFactory.close(resultset);
			if(null == dbInfo) {
				DBFactory.close(con);
			}
			return result;
        } catch (MySQLNonTransientConnectionException ex) {
            if (!isConnectionAlive(dbInfo, 1)) {
                throw new DaoException(ex);
            }

			return getDateQueryResult(query, dbInfo);
        } catch (Exception e) {
            throw new DaoException(e);
        } finally {
            closeConnection(con, resultset, dbInfo);    
		}
	}
	
	/**
	 * A null result set yields an empty list. Every row is mapped through getBean, so entries are
	 * null when T lacks Entity.
	 */
	private List<T> getResults(ResultSet rs) throws DaoException {
		List<T> outputList = new ArrayList<>();
		try {
			if (null != rs) {
				while (rs.next()) {
					outputList.add(getBean(rs));
				}
			}
			return outputList;
		} catch (SQLException e) {
			throw new DaoException(e);
		}
	}
	
	/**
	 * Maps the current row into a new T. Each column's label, or its name, is offered to the
	 * fields in turn until readFieldForSelect reports a plain Column match, so each column sets at
	 * most one Column field. Returns null rather than failing when T lacks Entity.
	 */
	private T getBean(ResultSet rs) throws DaoException {
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			
			Class outputClass = getGenericClass();
			if(!outputClass.isAnnotationPresent(Entity.class)) {
				return null;
			}
			List<Field> fields = ReflectionUtils.getFields(outputClass);
			
			// A fresh instance per row; columns with no matching field, or with SQL NULL, leave
			// the constructor's defaults.
			T bean = getGenericClass().newInstance();
			for(int iterator = 0; iterator < rsmd.getColumnCount(); iterator++) {
				String columnName = rsmd.getColumnName(iterator + 1);
				String columnLabel = rsmd.getColumnLabel(iterator + 1);
				if(!columnLabel.equals(columnName)) {
					columnName = columnLabel;
				}

				Object columnValue = rs.getObject(iterator + 1);
				
				for(Field field : fields) {
					boolean end = readFieldForSelect(bean, field, columnName, columnValue);
					if(end) {
						break;
					}
				}
			}
			return bean;
		} catch (IllegalAccessException | SQLException | InstantiationException | InvocationTargetException e) {
			throw new DaoException(e);
		}
	}

	/**
	 * Returns true only when a Column field matched the name case-insensitively and received a
	 * non-null value; a NULL column keeps the search going. For an EmbeddedId field the id object
	 * is created when absent, the matching inner field set, and the id written back onto the bean.
	 */
	private boolean readFieldForSelect(T bean, Field field, String columnName, Object columnValue) throws IllegalAccessException, InvocationTargetException {
		boolean end = false;
		
		if(field.isAnnotationPresent(Column.class)) {
			Column column = field.getAnnotation(Column.class);
			
			if(column.name().equalsIgnoreCase(columnName)) {
				if(columnValue != null) {
					BeanUtils.setProperty(bean, field.getName(), columnValue);
					end = true;
				}
			}
		}
		
		if(field.isAnnotationPresent(EmbeddedId.class)) {
			try {
				Object value = ReflectionUtils.getValue(field.getDeclaringClass(), bean, field.getName());
				if(null == value) {
					value = field.getType().newInstance();
				}

				Class idClass = field.getType();
				for(Field idFields : idClass.getDeclaredFields()) {
					// Inner fields without Column yield null, which equalsIgnoreCase never
					// matches, so they are skipped.
					String column = idFields.isAnnotationPresent(Column.class) ? idFields.getAnnotation(Column.class).name() : null;

					if(columnName.equalsIgnoreCase(column)) {
						if(columnValue != null) {
							BeanUtils.setProperty(value, idFields.getName(), columnValue);
							ReflectionUtils.setField(field.getDeclaringClass(), bean, field.getName(), value);
							break;
						}
					}
				}
	
			} catch(Exception e) {}
		}
		
		return end;
	}

	/**
	 * Builds the WHERE text for one id. A single Id field must also carry Column, because its name
	 * comes from that annotation, and the first such field ends the scan. For an EmbeddedId, each
	 * Column field of the id class is read from entityId and joined with AND, e.g. acc=5 and day
	 * "x" give acc=5 AND day="x".
	 */
	protected StringBuilder getIdWhereClause(List<Field> fields, Object entityId) {
		StringBuilder whereClause = new StringBuilder();
		
		for(Field field : fields) {
			if(field.isAnnotationPresent(Id.class)) {
				Column column = field.getAnnotation(Column.class);
				
				whereClause.append(column.name());
				whereClause.append("=");
				whereClause.append(processValue(entityId, column));
				
				break;
			} else if(field.isAnnotationPresent(EmbeddedId.class)) {
				Class idClass = field.getType();
				
				boolean first = true;
				for(Field idFields : idClass.getDeclaredFields()) {
					if(idFields.isAnnotationPresent(Column.class)) {
						if(!first) {
							whereClause.append(" AND "); 
						}

						Column column = idFields.getAnnotation(Column.class);
						try {							
							whereClause.append(column.name());
							whereClause.append("=");

							// entityId must be an instance of the embedded id class, since its
							// fields are read reflectively by name.
							Object value = ReflectionUtils.getValue(idFields.getDeclaringClass(), entityId, idFields.getName());
							whereClause.append(processValue(value, column));
							
						} catch(Exception e) {}
						first = false;
					}
				}
			}
		}
		
		return whereClause;
	}
	
	/**
	 * Renders a Java value as SQL literal text. A Date, including its subclasses, becomes
	 * STR_TO_DATE of its yyyy-MM-dd form, so any time of day is dropped. A value ProcessorUtils
	 * reports numeric is written as it is. Anything else becomes a double-quoted string, and a
	 * null that reaches that branch becomes "".
	 */
	private String processValue(Object value, Column column) {
	    StringBuilder result = new StringBuilder();
	    
        if (value instanceof Date) {
            Date date = (Date) value;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            result.append("STR_TO_DATE('");
            result.append(sdf.format(date));
            result.append("', '%Y-%m-%d')");
        } else  if(!ProcessorUtils.isNumeric(value)) {
            String v = value != null ? value.toString() : "";

            // Every occurrence of the marker is removed before length cutting and quoting.
            if(v.contains("#DI-String#")) {
                v = v.replaceAll("#DI-String#", "");
            }

            // Text is cut to the Column length; JPA's default length is 255, so even unannotated
            // lengths cap strings there, while filters pass a null column and are never cut.
            if(null != column && column.length() > 0) {
                v = v.substring(0, Math.min(v.length(), column.length()));
            }

            result.append("\"");
            // Backslashes are doubled and double quotes become single quotes, so no double quote
            // remains inside the literal: a"b with length 2 is cut to a" and written as "a'".
            result.append(v.replace("\\", "\\\\").replaceAll("\"", "'"));
            result.append("\"");
        } else {
            result.append(value);
        }

        return result.toString();
	}

    /**
     * Appends one criterion as column, operator text and value, preceded by the joiner unless it
     * is the first.
     */
    private void buildFilter(StringBuilder whereClause,
            SearchCriteria.FilterCriterion criteria, boolean first, String clause) {
        if (!first) {
			whereClause.append(clause);
		}
		whereClause.append(criteria.getColumnName());
		whereClause.append(criteria.getType().op);
		// IN and NOT_IN values are inserted verbatim and must already be valid SQL for that
		// operator; other values go through processValue with no length cut.
		if (SearchCriteria.FilterCriterion.FilterType.IN == criteria.getType() || SearchCriteria.FilterCriterion.FilterType.NOT_IN == criteria.getType()) {
			whereClause.append(criteria.getValue());
        } else {
            whereClause.append(processValue(criteria.getValue(), null));
        }
    }

	/**
	 * Probes the connection with "select 1". On a communications failure it closes the current
	 * connection, stores a fresh one in dbInfo and probes again with attempt+1. Every caller here
	 * passes 1, so at most two probes run: attempts 1 and 2, and attempt 3 returns false without
	 * probing.
	 */
	public boolean isConnectionAlive(DBInfo dbInfo, int attempt) throws DaoException {
		try {
            if (attempt >= 3) {
                return false;
            }
            Connection con = getConnection(dbInfo);

            PreparedStatement sql = con.prepareStatement("select 1");
			sql.executeQuery();
			
			return true;
        } catch (CommunicationsException | MySQLNonTransientConnectionException e) {
            attempt += 1;
            try {
                DBFactory.close(getConnection(dbInfo));
                // The server_stats account draws from a separate stats pool keyed by thread id;
                // all other accounts get a new connection built from dbInfo.
                if(!"server_stats".equals(dbInfo.getDaAccount())) {
                    dbInfo.setConnection(ConnectionPool.getNewConnection(dbInfo));
                } else {
                    dbInfo.setConnection(ConnectionPool.getNewStatsConnection(dbInfo.getThreadId()));
                }

                return isConnectionAlive(dbInfo, attempt);
            } catch(Exception ex) {
                throw new DaoException(ex);
            }
		} catch(Exception ex) {
			throw new DaoException(ex);
		}
	}

	protected ResultSet getResultSet(StringBuilder query, Connection con) throws SQLException {
		return getResultSet(query.toString(), con);
	}

	/**
	 * Runs text exactly as given, without modifyQuery, so callers that use placeholder tokens must
	 * substitute them first.
	 */
	protected ResultSet getResultSet(String query, Connection con) throws SQLException {
		PreparedStatement sql = con.prepareStatement(query);

		return sql.executeQuery();
	}

	/**
	 * Appends one column to both lists in step, so the nth name always pairs with the nth value. A
	 * ForceString field whose rendered text counts as numeric is wrapped in single quotes, so 42
	 * would go out as '42' and MySQL receives a string.
	 */
	private void writeValueForInsert(
			Field field,
			Object value,
			String table,
			boolean first,
			StringBuilder fieldsString,
			StringBuilder valuesString) {
		if(!first) {
			fieldsString.append(",");
			valuesString.append(",");
		}
		
		Column column = field.getAnnotation(Column.class);
		String stringValue = processValue(value, column);
		boolean quotesNeeded = field.isAnnotationPresent(ForceString.class) && ProcessorUtils.isNumeric(stringValue);
		
		if(quotesNeeded) {
			valuesString.append("\'");
		}
		valuesString.append(stringValue);
		if(quotesNeeded) {
			valuesString.append("\'");
		}
		
		fieldsString.append(table);
		fieldsString.append(".");
		fieldsString.append(column.name());
	}

	/**
	 * Returns the updated {first, hasGeneratedID} pair. A plain Column field is written only when
	 * non-null and not Transient, so omitted columns take the database default. GeneratedValue
	 * sets the flag whether or not the field was written.
	 */
	public boolean[] readFieldForInsert(T entity, Field field, String table, StringBuilder fieldsString, StringBuilder valuesString, boolean first,
			boolean hasGeneratedID) throws BaseException {
		boolean[] result = new boolean[] {first, hasGeneratedID};
		
		Object value = ReflectionUtils.getValue(field.getDeclaringClass(), entity, field.getName());
		
		if (field.isAnnotationPresent(Column.class) && value != null && !field.isAnnotationPresent(Transient.class)) {
			writeValueForInsert(field, value, table, result[0], fieldsString, valuesString);
			result[0] = false;
		}

		if (field.isAnnotationPresent(GeneratedValue.class)) {
			result[1] = true;
		}

		// Every Column field of the embedded id class is written, null values included, taken from
		// the entity's id object.
		if (field.isAnnotationPresent(EmbeddedId.class)) {
			Class idClass = field.getType();
			for (Field idFields : idClass.getDeclaredFields()) {
				if (idFields.isAnnotationPresent(Column.class)) {
					Object idValue = ReflectionUtils.getValue(idFields.getDeclaringClass(), value, idFields.getName());

					writeValueForInsert(idFields, idValue, table, result[0], fieldsString, valuesString);
					result[0] = false;
				}
			}
		}
		
		return result;
	}

	/**
	 * Returns the updated {first, firstWhere} pair. The branches exclude each other, so Id and
	 * EmbeddedId fields never land in SET. A single Id is written to WHERE from the entity's own
	 * value; EmbeddedId columns are read from entityId instead.
	 */
	public boolean[] readFieldForUpdate(T entity, Field field, StringBuilder whereString, StringBuilder valuesString, Object entityId, boolean first,
			boolean firstWhere) throws BaseException {
		boolean[] result = new boolean[] {first,firstWhere};
		
		Object value = ReflectionUtils.getValue(field.getDeclaringClass(), entity, field.getName());

		if (field.isAnnotationPresent(Id.class)) {
			writeValueForUpdate(field, value, whereString);
		} else if (field.isAnnotationPresent(EmbeddedId.class)) {
			Class idClass = field.getType();
			for (Field idFields : idClass.getDeclaredFields()) {
				if (idFields.isAnnotationPresent(Column.class) && !idFields.isAnnotationPresent(Transient.class)) {
					Object idValue = ReflectionUtils.getValue(idFields.getDeclaringClass(), entityId, idFields.getName());
					
					// firstWhere starts true, so the first embedded column gets no leading AND;
					// two columns give "acc=5 AND day=\"x\"".
					if (!result[1]) {
						whereString.append(" AND ");
					}
					writeValueForUpdate(idFields, idValue, whereString);
					result[1] = false;
				}
			}
		} else if (field.isAnnotationPresent(Column.class) && !field.isAnnotationPresent(Transient.class)) {
		    // Null fields are skipped, so the comma logic depends only on the columns actually
		    // written.
		    if (value != null) {
                if (!result[0]) {
                    valuesString.append(",");
                }
                writeValueForUpdate(field, value, valuesString);
                result[0] = false;
            }
		}
		
		return result;
	}
	
	/**
	 * Emits column=value into whichever builder it is given, SET list or WHERE list, with the same
	 * ForceString quoting as inserts but without table qualification.
	 */
	private void writeValueForUpdate(
			Field field,
			Object value,
			StringBuilder whereString) {
		Column column = field.getAnnotation(Column.class);
		String stringValue = processValue(value, column);
		boolean quotesNeeded = field.isAnnotationPresent(ForceString.class) && ProcessorUtils.isNumeric(stringValue);

		whereString.append(column.name());
		whereString.append("=");
		
		if(quotesNeeded) {
			whereString.append("\'");
		}
		whereString.append(stringValue);
		if(quotesNeeded) {
			whereString.append("\'");
		}
	}

	/**
	 * Always closes the result set; the connection is closed only when no DBInfo owns it.
	 */
	private void closeConnection(Connection con, ResultSet rs, DBInfo dbInfo) {
        DBFactory.close(rs);
        if (null == dbInfo) {
            DBFactory.close(con);
        }
    }

    /**
     * Statement counterpart of the result-set close with the same ownership rule.
     */
    protected void closeConnection(Connection con, PreparedStatement sql, DBInfo dbInfo) {
        DBFactory.close(sql);
        if (null == dbInfo) {
            DBFactory.close(con);
        }
    }

	/**
	 * Without an object no partition suffix is added, even for Partitioned classes; filterBy,
	 * removeBy and updateMany go through here.
	 */
	protected String getTable(DBInfo dbInfo) {
		return getTable(null, dbInfo);
	}
	
	/**
	 * Invokes a PartitionMethod declared on the object's own class, since inherited methods are
	 * not searched; which one wins is the unspecified getDeclaredMethods order. A failing call is
	 * logged and the search goes on, and null comes back when none succeeds.
	 */
	protected String getTablePartitionId(Object object, DBInfo dbInfo) {
		List<Method> allMethods = new ArrayList<>(Arrays.asList(object.getClass().getDeclaredMethods()));
	    for(Method method : allMethods) {
	        if(method.isAnnotationPresent(PartitionMethod.class)) {
	            try {
					return (String) method.invoke(object);
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					LOG.severe("Error while getting partition table name", e);
				}
	        }
	    }
	    
	    return null;
	}

    /**
     * Builds `schema`.table. The class must carry Table, and dbInfo must be non-null. E.g. prefix
     * p, account da7, split database with website 12, PropertyTable class with Table users gives
     * `p_da7_12`.users.
     */
    protected String getTable(Object object, DBInfo dbInfo) {
		String table = getGenericClass().getAnnotation(Table.class).name();

		if(getGenericClass().isAnnotationPresent(Partitioned.class) && null != object) {
			// A null partition id turns into the suffix _null through string concatenation.
			table += "_" + getTablePartitionId(object, dbInfo);
		}

        // Only accounts starting with "da" get the configured prefix; server_stats, for instance,
        // stays `server_stats`.
        String schema = "`" + (dbInfo.getDaAccount().startsWith("da") ? Settings.getDbPrefix() + "_" : "") + dbInfo.getDaAccount();

        // WorkingTable comes before the website suffix, so a class with both markers on a split
        // database gives `p_da7_working_12`.
        if (getGenericClass().isAnnotationPresent(WorkingTable.class)) {
            schema += "_working";
        }
        if (getGenericClass().isAnnotationPresent(PropertyTable.class) && dbInfo.isSplittedDB()) {
            schema += "_" + dbInfo.getWebsiteId();
        }
        schema += "`";

        return schema + "." + table;
	}

    /**
     * AND-joins the filter criteria, then appends the OR clauses. The OR group is wrapped in "AND
     * ( ... )" only when filters exist; otherwise the OR clauses stand alone. E.g. filters a=1,
     * b=2 and ORs c=3, d=4 give " WHERE a=1 AND b=2 AND (c=3 OR d=4)".
     */
    private void createWhereClause(SearchCriteria restrictions,
            StringBuilder query) {
        StringBuilder whereClause = new StringBuilder();
        boolean first = true;
        for (SearchCriteria.FilterCriterion criteria : restrictions.getFilterCriteria()) {
            buildFilter(whereClause, criteria, first, " AND ");
            if (first) {
                first = false;
            }
        }

        if (!restrictions.getOrClauses().isEmpty()) {
            if (!restrictions.getFilterCriteria().isEmpty()) {
                whereClause.append(" AND (");
            }
            // first is reset so the first OR clause gets no leading " OR ".
            first = true;
            for (SearchCriteria.FilterCriterion criteria : restrictions.getOrClauses()) {
                buildFilter(whereClause, criteria, first, " OR ");
                if (first) {
                    first = false;
                }
            }
            if (!restrictions.getFilterCriteria().isEmpty()) {
                whereClause.append(")");
            }
        }

        // WHERE is written only if at least one criterion was emitted; empty criteria leave the
        // statement unfiltered, which for removeBy means every row.
        if (!first) {
            query.append(" WHERE ");
            query.append(whereClause);
        }
    }
}

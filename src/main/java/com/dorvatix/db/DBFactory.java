/*
 * Opens MySQL JDBC connections from Settings and per-account data, and closes JDBC resources
 * without throwing. A static block loads the driver once, when the class is first used. It also
 * reads the default server URL and credentials. The open methods then join a host, an optional
 * schema and one shared query string.
 */
package com.dorvatix.db;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.logging.DILogger;
import com.dorvatix.utils.Settings;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.lang.exception.ExceptionUtils;

public class DBFactory
{
  private static final DILogger LOG = new DILogger(DBFactory.class.getName());

  public static final String ACCOUNTS_MAIN = "main";

  static final int CONN_TIMEOUT = 10;
  /**
   * Appended to every URL: UTF-8 encoding, driver reconnect, cached server settings and
   * waitTimeout set to CONN_TIMEOUT (10).
   */
  private static String encoding = "?characterEncoding=UTF-8&autoReconnect=true&cacheServerConfiguration=true&waitTimeout=" + CONN_TIMEOUT;
  private static String driver = "com.mysql.jdbc.Driver";
  private static String dbPrefix;
  private static String url;
  private static String userName;
  private static String password;

  static {
    try {
      Class.forName(driver).newInstance();
      url = "jdbc:mysql://" + Settings.getDbUrl() + "/";
      dbPrefix = Settings.getDbPrefix();
      userName = Settings.getDbUsername();
      password = Settings.getDbPassword();
    } catch(ClassNotFoundException | InstantiationException | IllegalAccessException e) {
      LOG.error("Exception on data source factory static init", e);
    }
  }

  private DBFactory()
  {
  }
  
  public static Connection openConnection(DBInfo account) throws SQLException
  {
    // The schema is "<dbPrefix>_<daAccount>". "_<websiteId>" is added only for a split database
    // with a positive website id: prefix p, account a and website 7 give "p_a_7", while website 0
    // gives "p_a".
    return DriverManager.getConnection("jdbc:mysql://" + account.getHost() + "/" + dbPrefix + "_" + account.getDaAccount() + (account.isSplittedDB() && account.getWebsiteId() > 0 ? ("_" + account.getWebsiteId()) : "") + encoding, account.getUsername(), account.getPassword());
  }
  
  public static Connection openGlobalConnection(String host, String userName, String password) throws SQLException
  {
    // There is no schema in the path, so queries on this connection must name their database.
    return DriverManager.getConnection("jdbc:mysql://" + host + encoding , userName, password);
  }

  public static Connection openGlobalConnection() throws SQLException
  {
    // url already ends in "/", so this connects to the default server without selecting a schema.
    return DriverManager.getConnection(url + encoding , userName, password);
  }
  
  public static Connection getStatsConnection() throws SQLException
  {
    return DriverManager.getConnection(url + "server_stats" + encoding, userName, password);
  }

  /**
   * Skips a null or already closed result set and logs a close failure instead of throwing. The
   * other two close overloads follow the same rule.
   */
  public static void close(ResultSet resultset)
  {
    try {
      if(resultset != null && !resultset.isClosed()) {
        resultset.close();
      }
    } catch(SQLException e) {
      LOG.severe(ExceptionUtils.getStackTrace(e));
    }
  }

  public static void close(Statement sql)
  {
    try {
      if(sql != null && !sql.isClosed()) {
        sql.close();
      }
    } catch(SQLException e) {
      LOG.severe(ExceptionUtils.getStackTrace(e));
    }
  }

  public static void close(Connection con)
  {
      try {
        if(con != null && !con.isClosed()) {
          con.close();
        }
      } catch(SQLException e) {
        LOG.severe(ExceptionUtils.getStackTrace(e));
      }
  }

}

/*
 * Caches JDBC connections in one static concurrent map so each worker thread reuses its own
 * connections. Keys fall into four groups: "_T<n>" for account connections, "STATS_T<n>" for the
 * stats schema, "_TPROC<n>" for processor connections and "_<date>_TW<n>" for webservice
 * connections. The get methods open a connection only when the key is absent, and the getNew
 * methods always replace the entry. The close methods close through DBFactory and drop matching
 * keys.
 */
package com.dorvatix.db;

import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.logging.DILogger;
import com.mysql.jdbc.exceptions.jdbc4.CommunicationsException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionPool
{

  /**
   * Shared by all threads; ConcurrentHashMap lets the close loops remove entries while iterating
   * keySet without a ConcurrentModificationException.
   */
  private static final Map<String, Connection> pool = new ConcurrentHashMap<String, Connection>();

  private static final DILogger LOG = new DILogger(ConnectionPool.class.getName());

  private ConnectionPool() {
  }

  /**
   * Tries up to ten times, sleeping 2 seconds after each CommunicationsException, so about 20
   * seconds at most. If every attempt fails or the sleep is interrupted, nothing is stored and
   * null is returned. Other SQLExceptions reach the caller.
   */
  public static Connection getConnection(AccountInfo account, int thread) throws SQLException
  {
    // The key uses only the thread number, so two accounts requested on the same thread share one
    // cached connection.
    String key = "_T" + thread;
    if (!pool.containsKey(key)) {
      try {
        Connection conn = null;
        int retry = 1;
        while(conn == null && retry <= 10) {
          try {
            conn = DBFactory.openGlobalConnection(account.getDbServer().getHost(), account.getDbServer().getUsername(), account.getDbServer().getPassword());
            pool.put(key, conn);
          } catch(CommunicationsException e) {
            LOG.info(String.format("Cannot get MySQL connection on %d attempt, will retry in 2 sec", retry));
            retry++;
            Thread.sleep(2000);
          }
        }
      } catch(InterruptedException ignored) {}
    }
    return pool.get(key);
  }
  
  /**
   * No retry here; a failure propagates and leaves the key absent.
   */
  public static Connection getStatsConnection(int thread) throws SQLException
  {
    String key = "STATS_T" + thread;
    if (!pool.containsKey(key)) {
      pool.put(key, DBFactory.getStatsConnection());
    }
    return pool.get(key);
  }
  
  public static Connection getNewStatsConnection(int thread) throws SQLException
  {
    String key = "STATS_T" + thread;
    pool.remove(key);
    pool.put(key, DBFactory.getStatsConnection());
    return pool.get(key);
  }
  
  /**
   * Uses the same "_T<n>" key as getConnection, so later getConnection calls on that thread return
   * this connection.
   */
  public static Connection getNewConnection(DBInfo c) throws SQLException
  {
    String key = "_T" + c.getThreadId();
    pool.remove(key);
    pool.put(key, DBFactory.openGlobalConnection(c.getHost(), c.getUsername(), c.getPassword()));
    return pool.get(key);
  }
  
  public static Connection getNewProcessorConnection(DBInfo c) throws SQLException
  {
    String key = "_TPROC" + c.getThreadId();
    pool.remove(key);
    pool.put(key, DBFactory.openGlobalConnection(c.getHost(), c.getUsername(), c.getPassword()));
    return pool.get(key);
  }

  /**
   * Returns an empty string when the local host name cannot be resolved.
   */
  public static String getHostname() {
    try {
        return InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException ex) {
        return "";
    }
  }

  /**
   * Same retry as getConnection, but an interrupted sleep propagates as InterruptedException
   * instead of ending the loop.
   */
  public static Connection getProcessorConnection(AccountInfo account, int thread) throws SQLException, InterruptedException
  {
    String key = "_TPROC" + thread;
    if (!pool.containsKey(key)) {
      Connection conn = null;
      int retry = 1;
      while(conn == null && retry <= 10) {
        try {
          conn = DBFactory.openGlobalConnection(account.getDbServer().getHost(), account.getDbServer().getUsername(), account.getDbServer().getPassword());
          pool.put(key, conn);
        } catch(CommunicationsException e) {
          LOG.info(String.format("Cannot get MySQL connection on %d attempt, will retry in 2 sec", retry));
          retry++;
          Thread.sleep(2000);
        }
      }      
    }
    return pool.get(key);
  }
  
  /**
   * The date is part of the key, so one thread keeps a separate connection per date; date 5 on
   * thread 3 uses "_5_TW3".
   */
  public static Connection getWebservicesConnection(AccountInfo account, long date, int thread) throws SQLException, InterruptedException
  {
    String key = "_" + date + "_TW" + thread;
    if (!pool.containsKey(key)) {
      Connection conn = null;
      int retry = 1;
      while(conn == null && retry <= 10) {
        try {
          conn = DBFactory.openGlobalConnection(account.getDbServer().getHost(), account.getDbServer().getUsername(), account.getDbServer().getPassword());
          pool.put(key, conn);
        } catch(CommunicationsException e) {
          LOG.info(String.format("Cannot get MySQL connection on %d attempt, will retry in 2 sec", retry));
          retry++;
          Thread.sleep(2000);
        }
      }
    }
    return pool.get(key);
  }

  public static void closeWebservicesConnection(long date, int thread)
  {
    for(String key : pool.keySet()) {
      // The leading underscore keeps date 5 from matching the key for date 15.
      if(key.endsWith("_" + date + "_TW" + thread)) {
        DBFactory.close(pool.get(key));
        pool.remove(key);
      }
    }
  }

  public static void closeAllWebservicesConnections(int thread)
  {
    for(String key : pool.keySet()) {
      // Matches every date for this thread: "_TW3" ends both "_5_TW3" and "_15_TW3".
      if(key.endsWith("_TW" + thread)) {
        DBFactory.close(pool.get(key));
        pool.remove(key);
      }
    }
  }
  
  /**
   * Only the thread number forms the key, so the account argument has no effect on which
   * connection is closed.
   */
  public static void closeConnection(AccountInfo account, int thread) throws SQLException
  {
    String key = "_T" + thread;    
    if (pool.containsKey(key)) {
      DBFactory.close(pool.get(key));
      pool.remove(key);
    }
  }
  
  public static void closeConnection(String account, int thread) throws SQLException
  {
    String key = "_T" + thread;    
    if (pool.containsKey(key)) {
      DBFactory.close(pool.get(key));
      pool.remove(key);
    }
  }
  
  public static void closeProcessorConnection(AccountInfo account, int thread) throws SQLException
  {
    String key = "_TPROC" + thread;    
    if (pool.containsKey(key)) {
      DBFactory.close(pool.get(key));
      pool.remove(key);
    }
  }
  
  public static synchronized void closeThreadConnections(int threadId)
  {
    for(String key : pool.keySet()) {
      // The suffix "_T3" matches "_T3" and "STATS_T3", but not "_TPROC3", "_5_TW3" or "_T13".
      if(key.endsWith("_T" + threadId)) {
        DBFactory.close(pool.get(key));
        pool.remove(key);
      }
    }
  }
  
  public static synchronized void closeProcessorThreadConnections(int threadId)
  {
    for(String key : pool.keySet()) {
      // Only keys of the form "_TPROC<n>" end this way, so this closes just the processor
      // connection.
      if(key.endsWith("_TPROC" + threadId)) {
        DBFactory.close(pool.get(key));
        pool.remove(key);
      }
    }
  }

}

/*
 * Finds day gaps among the dated clickinfo tables of each account database, or of each property
 * when the account is split, and records a click migration status for every missing day. runTask
 * walks the accounts over one global connection, reusing a single DBInfo whose website id is
 * switched per property, and asks getMissingDays for the gaps. It saves a status only when none
 * exists yet for that day. The report lists each account number, then for split accounts each
 * property id, then the added days as dd/MM/yyyy separated by commas.
 */
package com.dorvatix.services.taskrunner;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.PropertyInfo;
import com.dorvatix.dao.filtering.MigrationStatusDAO;
import com.dorvatix.dao.filtering.entities.MigrationStatus;
import com.dorvatix.db.DBFactory;
import com.dorvatix.services.accounts.AccountService;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.json.JSONObject;

public class ClickInfoMissingTask extends BaseTask {

    @Autowired
    MigrationStatusDAO migrationStatusDAO;

    public ClickInfoMissingTask(AccountService accountService, Integer threadId, String taskName) {
        super(accountService, threadId, taskName);
    }

    @Override
    public String runTask(JSONObject params) {
        StringBuilder sb = new StringBuilder();
        Connection global = null;
        try {
            global = DBFactory.openGlobalConnection();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // Each account block ends with a blank line; on an exception the stack trace is
            // appended and the remaining accounts are skipped.
            for (AccountInfo account : accountService.getAllAccountInfoList()) {
                sb.append(account.getAccountNumber()).append("\n");
                DBInfo c = account.generateDBInfo();
                c.setConnection(global);
                if (!account.isSplitDatabase()) {
                    List<Date> missing = getMissingDays(c);
                    for (Date day : missing) {
                        MigrationStatus status = new MigrationStatus("click", day);
                        status.setLastsession(0L);
                        // The existence check keeps reruns from overwriting statuses already
                        // stored, and only newly saved days appear in the report.
                        if (migrationStatusDAO.getById(status.getMigrationStatusPK(), c) == null) {
                            migrationStatusDAO.saveOrUpdateEntity(status, null, c);
                            sb.append(sdf.format(day)).append(",");
                        }
                    }
                } else {
                    for (PropertyInfo property : account.getProperties()) {
                        c.setWebsiteId(property.getId());
                        sb.append(property.getId()).append("\n");
                        List<Date> missing = getMissingDays(c);
                        for (Date day : missing) {
                            MigrationStatus status = new MigrationStatus("click", day);
                            status.setLastsession(0L);
                            if (migrationStatusDAO.getById(status.getMigrationStatusPK(), c) == null) {
                                migrationStatusDAO.saveOrUpdateEntity(status, null, c);
                                sb.append(sdf.format(day)).append(",");
                            }
                        }
                        sb.append("\n");
                    }
                }
                sb.append("\n");
            }
        } catch (Exception ex) {
            sb.append(ExceptionUtils.getFullStackTrace(ex));
        } finally {
            DBFactory.close(global);
        }
        return sb.toString();
    }

    /**
     * Opens its own connection for c, collects the eight-digit suffixes of matching table names
     * and sorts them; as yyyyMMdd strings they sort in date order.
     */
    private List<Date> getMissingDays(DBInfo c) throws SQLException, ParseException {
        List<String> tables = new ArrayList<String>();
        Connection conn = DBFactory.openConnection(c);
        DatabaseMetaData md = conn.getMetaData();
        ResultSet rs = md.getTables(null, null, "%", null);
        while (rs.next()) {
            String table = rs.getString(3);
            // Only the day partitions count: the _recovered copies are no day of their own.
            if (table.matches(".*clickinfo_\\d{8}")) {
                tables.add(table.substring(table.lastIndexOf("_") + 1));
            }
        }
        DBFactory.close(rs);
        DBFactory.close(conn);
        Collections.sort(tables);
        List<Date> results = new ArrayList<Date>();
        // With fewer than two tables there is no gap to measure, so the list stays empty.
        if (!tables.isEmpty()) {
            String first = tables.get(0);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date day = sdf.parse(first);
            for (int i = 1; i < tables.size(); i++) {
                Date newDay = sdf.parse(tables.get(i));
                // Whole days between neighbours: suffixes for the 3rd and 6th of a month give 3,
                // so the 4th and 5th are added; equal suffixes give 0 and add nothing.
                long diffDays = (newDay.getTime() - day.getTime()) / (24 * 60 * 60 * 1000);
                if (diffDays > 1) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(day);
                    // Starts from the earlier day and steps one day at a time, stopping before
                    // newDay itself.
                    for (int j = 1; j < diffDays; j++) {
                        cal.add(Calendar.DATE, 1);
                        results.add(cal.getTime());
                    }
                }
                day = newDay;
            }
        }
        return results;
    }

}

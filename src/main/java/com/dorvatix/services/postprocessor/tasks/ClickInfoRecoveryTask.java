/*
 * Works through unfinished click-info migrations for every account hosted on this server,
 * replaying the click data of each session through FileHandler.recoverClickInfoData. runTask picks
 * the accounts and, for split databases, each property; recover then walks the MigrationStatus
 * rows and saves, after every session, the last session handled, so an interrupted run resumes
 * from there. A migration date is marked finished once sessionDAO returns no more sessions for it.
 */
package com.dorvatix.services.postprocessor.tasks;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.PropertyInfo;
import com.dorvatix.dao.filtering.MigrationStatusDAO;
import com.dorvatix.dao.filtering.SessionDAO;
import com.dorvatix.dao.filtering.entities.MigrationStatus;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.db.DBFactory;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.reflection.ReflectionUtils;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.files.FileHandler;
import com.dorvatix.services.files.JourneyGeneratorException;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Class handling the recovery of session missed from clickinfo data
 */
public class ClickInfoRecoveryTask extends TaskAbstractClass {
    AccountService accountService;
    @Autowired
    MigrationStatusDAO migrationStatusDAO;
    @Autowired
    SessionDAO sessionDAO;
    @Autowired(type = AutowiredType.SERVICE)
    FileHandler fileHandler;
    private static final DILogger LOG = new DILogger(ClickInfoRecoveryTask.class.getName());

    public ClickInfoRecoveryTask(AccountService accountService) {
        this.accountService = accountService;
        ReflectionUtils.autowireFields(this, (int) Thread.currentThread().getId());
    }

    @Override
    public int getRetryInterval() {
        // Asked again every 10 seconds (10 * 1000 ms).
        return 10 * 1000;
    }

    @Override
    public void runTask() {
        Connection conn = null;
        try {
            List<AccountInfo> accounts = accountService.getAllAccountInfoList();
            conn = DBFactory.openGlobalConnection();
            for (AccountInfo account : accounts) {
                if (account.getFileServer().equals(ConnectionPool.getHostname())) {
                    DBInfo c = account.generateDBInfo();
                    c.setConnection(conn);
                    // A split database is handled once per property, with websiteId set on the
                    // same DBInfo; otherwise recover runs once for the whole account.
                    if (account.isSplitDatabase()) {
                        for (PropertyInfo property : account.getProperties()) {
                            int websiteId = property.getId();
                            c.setWebsiteId(websiteId);
                            recover(c);
                        }
                    } else {
                        recover(c);
                    }
                }
            }
        } catch (Exception e) {
            LOG.severe("Error while recovering clicks", e);
        } finally {
            DBFactory.close(conn);
        }
    }

    /**
     * A DaoException or JourneyGeneratorException from any session ends this call and propagates
     * to runTask, where the remaining accounts are skipped; lastsession values already saved keep
     * the work done so far.
     */
    private void recover(DBInfo c) throws DaoException, JourneyGeneratorException {
        List<MigrationStatus> migrations = migrationStatusDAO.getUnfinishedElements(c);
        for (MigrationStatus ms : migrations) {
            List<Long> sessions = sessionDAO.getDaySessionsWithLimit(ms.getLastsession(), ms.getMigrationStatusPK().getDate(), c);
            // An empty result ends the migration of that date: finished is set to 1, the row is
            // saved, and the date is logged.
            if (sessions.isEmpty()) {
                ms.setFinished(1);
                migrationStatusDAO.saveOrUpdateEntity(ms, ms.getMigrationStatusPK(), c);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                LOG.forceLog(sdf.format(ms.getMigrationStatusPK().getDate()) + " click info migration is done");
            } else {
                for (Long sessionId : sessions) {
                    fileHandler.recoverClickInfoData(sessionId, c);
                    // Saving after each session rather than once per batch means a failure part
                    // way through leaves lastsession at the last session that completed.
                    ms.setLastsession(sessionId);
                    migrationStatusDAO.saveOrUpdateEntity(ms, ms.getMigrationStatusPK(), c);
                }
            }

        }

    }
}

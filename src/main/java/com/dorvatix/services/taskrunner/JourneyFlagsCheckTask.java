/*
 * Reviews sessions that the session DAO reports as wrongly flagged, account by account and, for
 * split accounts, property by property, over one global connection. checkSessions asks the file
 * transfer service for each session's journey size on its start day. An empty journey marks the
 * session unplayable; otherwise its post-process flag is reset and its status set to 1. runTask
 * reports, per account or property, how many sessions were reset.
 */
package com.dorvatix.services.taskrunner;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.DecibelDateFormatter;
import com.dorvatix.beans.PropertyInfo;
import com.dorvatix.dao.filtering.SessionDAO;
import com.dorvatix.dao.filtering.SessionFiledataDAO;
import com.dorvatix.dao.filtering.entities.Session;
import com.dorvatix.db.DBFactory;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.enums.PostProcessFlag;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.files.FileTransferService;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.json.JSONObject;

public class JourneyFlagsCheckTask extends BaseTask {

    @Autowired
    SessionDAO sessionDAO;
    @Autowired
    SessionFiledataDAO sessionFiledataDAO;
    @Autowired( type = AutowiredType.SERVICE)
    FileTransferService fileTransferService;

    public JourneyFlagsCheckTask(AccountService accountService, Integer threadId, String taskName) {
        super(accountService, threadId, taskName);
    }

    @Override
    public String runTask(JSONObject params) {
        List<AccountInfo> accounts = accountService.getAllAccountInfoList();
        try {
            Connection conn = DBFactory.openGlobalConnection();
            StringBuilder results = new StringBuilder();
            for (AccountInfo account : accounts) {
                DBInfo c = account.generateDBInfo();
                c.setConnection(conn);
                // Split accounts get a header line and one count line per property; other accounts
                // get a single line.
                if (account.isSplitDatabase()) {
                    results.append(String.format("Account %s \n", account.getAccountNumber()));
                    for (PropertyInfo property : account.getProperties()) {
                        c.setWebsiteId(property.getId());
                        results.append(String.format("Property %d: %d wrong flagged items, will be closed again \n", property.getId(), checkSessions(account, c)));
                    }
                } else {
                    results.append(String.format("Account %s: %d wrong flagged items, will be closed again \n", account.getAccountNumber(), checkSessions(account, c)));
                }
            }
            DBFactory.close(conn);
            return results.toString();
        } catch (Exception e) {
            return ExceptionUtils.getFullStackTrace(e);
        }
    }

    /**
     * Returns only the count of reset sessions; sessions marked unplayable are saved but not
     * counted.
     */
    private int checkSessions(AccountInfo account, DBInfo c) throws DaoException {
        List<Session> sessions = sessionDAO.getSessionsWithWrongFlags(c);
        int changed = 0;
        for (Session session : sessions) {
            Date startDate = sessionDAO.getDay(session.getStarttime(), c);
            // The start time is turned into a day through the DAO and formatted with
            // DecibelDateFormatter before it is passed to the journey lookup.
            DecibelDateFormatter sdf = new DecibelDateFormatter();
            String date = sdf.format(startDate);
            if (fileTransferService.getJourneySize(session.getWebsiteid(), session.getId().longValue(), date, account) == 0) {
                session.setIsPlayable(0);
            } else {
                // A nonzero journey size leads to the post-process flag being set to NOT_STARTED
                // through sessionFiledataDAO and the session status being set to 1.
                sessionFiledataDAO.changePostProcessFlag(session.getId(), PostProcessFlag.NOT_STARTED, c);
                session.setStatus(1);
                changed++;
            }
            // Saved in both branches, so the unplayable mark is written as well.
            sessionDAO.save(session, c);
        }
        return changed;
    }

}

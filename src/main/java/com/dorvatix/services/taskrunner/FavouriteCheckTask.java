/*
 * For each property of every split-database account, asks the session DAO for its favourite
 * sessions and moves each one's archive out of the dated package folder into the website's
 * favourite folder. One global connection is opened up front and attached to each account's
 * DBInfo, and the website id on that DBInfo is switched before each property's DAO calls. The
 * result lists one line per moved session, or error text if a DAO, SQL or I/O failure occurs.
 */
package com.dorvatix.services.taskrunner;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.PropertyInfo;
import com.dorvatix.dao.filtering.SessionDAO;
import com.dorvatix.dao.filtering.entities.Session;
import com.dorvatix.db.DBFactory;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.utils.Settings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.json.JSONObject;

/**
 * For favourite sessions in split-database accounts, moves the session archive from its dated
 * package folder to the website's favourite folder.
 */
public class FavouriteCheckTask extends BaseTask {

    @Autowired
    SessionDAO sessionDAO;

    public FavouriteCheckTask(AccountService accountService, Integer threadId, String taskName) {
        super(accountService, threadId, taskName);
    }

    @Override
    public String runTask(JSONObject params) {
        Connection global = null;
        try {
            global = DBFactory.openGlobalConnection();
            String result = "";
            for (AccountInfo account : accountService.getAllAccountInfoList()) {
                // A single DBInfo per account is reused for all its properties, so setWebsiteId
                // below must run before the DAO calls of each property.
                DBInfo c = account.generateDBInfo();
                c.setConnection(global);
                // Only split-database accounts are processed. Other accounts add nothing to the
                // report.
                if (account.isSplitDatabase()) {
                    for (PropertyInfo propertyInfo : account.getProperties()) {
                        c.setWebsiteId(propertyInfo.getId());
                        List<Session> sessions = sessionDAO.getFavourites(c);
                        for (Session s : sessions) {
                            // The folder day comes from the DAO's conversion of the start time,
                            // formatted as yyyy-MM-dd to match the package folder names.
                            Date d = sessionDAO.getDay(s.getStarttime(), c);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String date = sdf.format(d);
                            // The destination is
                            // <journeys>/<websiteid>/favourite/<sessionId>.tar.gz. The source is
                            // under package/<yyyy-MM-dd>/, using the day of the session's start
                            // time.
                            String fileRoute = Settings.getJourneysPath() + File.separator + s.getWebsiteid() + File.separator + "favourite" + File.separator + s.getId() + ".tar.gz";
                            File file = new File(fileRoute);
                            // Sessions whose favourite file already exists are skipped, so a rerun
                            // only moves the remaining ones.
                            if (!file.exists()) {
                                File source = new File(Settings.getJourneysPath() + File.separator + s.getWebsiteid() + File.separator + "package" + File.separator + date + File.separator + s.getId() + ".tar.gz");
                                // Creates the favourite folder on the first move for a website,
                                // because Files.move fails when the target's parent directory does
                                // not exist.
                                file.getParentFile().mkdirs();
                                // A missing source archive makes Files.move throw
                                // NoSuchFileException, an IOException, which stops the whole run
                                // at this session.
                                Files.move(source.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                                result += "Session " + s.getId() + " moved \n";
                            }
                        }
                    }
                }
            }
            // Only reached when no exception occurs, so after a failure the report of earlier
            // moves is lost even though those files were already moved.
            return result;
        } catch (DaoException e) {
            return e.getFullMessage();
        } catch (SQLException | IOException e) {
            return ExceptionUtils.getFullStackTrace(e);
        } finally {
            // Runs on success and on both error returns.
            DBFactory.close(global);
        }
    }

}

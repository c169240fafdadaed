/*
 * Builds an HTML report of how far each account's click, hover and scroll data have moved out of
 * their original tables. For every account, or every property of a split account, the three DAOs
 * run their original-table check. Where any check is true, a table row shows for each kind either
 * the day of the newest remaining row or FINISHED. Tables of unfinished accounts are gathered in
 * sb and written to the status file after each account. They are returned after a count of
 * finished entries.
 */
package com.dorvatix.services.taskrunner;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.PropertyInfo;
import com.dorvatix.dao.filtering.ClickinfoDAO;
import com.dorvatix.dao.filtering.HoverViewDAO;
import com.dorvatix.dao.filtering.ScrollViewDAO;
import com.dorvatix.dao.filtering.entities.ClickInfo;
import com.dorvatix.dao.filtering.entities.HoverView;
import com.dorvatix.dao.filtering.entities.ScrollView;
import com.dorvatix.db.DBFactory;
import com.dorvatix.services.accounts.AccountService;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.json.JSONObject;

public class PartitionMigrationCheckTask extends BaseTask {

    @Autowired
    ClickinfoDAO clickinfoDAO;
    @Autowired
    ScrollViewDAO scrollViewDAO;
    @Autowired
    HoverViewDAO hoverViewDAO;

    public PartitionMigrationCheckTask(AccountService accountService, Integer threadId, String taskName) {
        super(accountService, threadId, taskName);
    }

    @Override
    public String runTask(JSONObject params) {
        StringBuilder sb=new StringBuilder();
        SimpleDateFormat sdf= new SimpleDateFormat("dd/MM/yyyy");
        // Counts split-account properties and non-split accounts for which all three checks came
        // back false.
        int finishedAccounts=0;
        Connection conn=null;
        try{
            conn= DBFactory.openGlobalConnection();
            for(AccountInfo account: accountService.getAllAccountInfoList()){
                // finished turns false on the first property with any pending kind, and that
                // decides whether this account's table is kept.
                boolean finished=true;
                DBInfo c = account.generateDBInfo();
                c.setConnection(conn);
                // Rows go into temp so that an account whose properties are all finished adds
                // nothing, not even its heading.
                StringBuilder temp=new StringBuilder();
                temp.append("<p>").append(account.getAccountNumber()).append("</p><table><thead><tr><th>Property</th><th>Click info</th><th>Hover view</th><th>Scroll view</th></tr></thead><tbody>");
                if(account.isSplitDatabase()){
                    for(PropertyInfo property: account.getProperties()){
                        c.setWebsiteId(property.getId());
                        // A true result leads to a lookup of the newest row in the old table,
                        // while false is shown as FINISHED.
                        boolean clickInfo=clickinfoDAO.checkOriginalTable(c);
                        boolean hover=hoverViewDAO.checkOriginalTable(c);
                        boolean scroll=scrollViewDAO.checkOriginalTable(c);
                        if(clickInfo || hover || scroll){
                            finished=false;
                            temp.append("<tr><td>").append(property.getId()).append("</td><td>");
                            if(clickInfo){
                                // The newest row is looked up by its curtime column and turned
                                // into a day through getDay, then shown as dd/MM/yyyy.
                                ClickInfo click=clickinfoDAO.getNewestElementInOldTable("curtime", c);
                                Date d=clickinfoDAO.getDay(click.getCurtime(), c);
                                temp.append(sdf.format(d));
                            }else{
                                temp.append("FINISHED");
                            }
                            temp.append("</td><td>");
                            if(hover){
                                // Hover and scroll rows are looked up by starttime, and their day
                                // is also worked out through clickinfoDAO.getDay.
                                HoverView hoverView=hoverViewDAO.getNewestElementInOldTable("starttime", c);
                                Date d=clickinfoDAO.getDay(hoverView.getStarttime(), c);
                                temp.append(sdf.format(d));
                            }else{
                                temp.append("FINISHED");
                            }
                            temp.append("</td><td>");
                            if(scroll){
                                ScrollView scrollView=scrollViewDAO.getNewestElementInOldTable("starttime", c);
                                Date d=clickinfoDAO.getDay(scrollView.getStarttime(), c);
                                temp.append(sdf.format(d));
                            }else{
                                temp.append("FINISHED");
                            }
                            temp.append("</td></tr>");
                        }else{
                            // Here the counter goes up once per finished property, while the
                            // non-split branch adds one per whole account.
                            finishedAccounts++;
                        }
                    }
                }else{
                    // Non-split accounts are checked once on the shared connection, with a dash in
                    // the property column.
                    boolean clickInfo=clickinfoDAO.checkOriginalTable(c);
                    boolean hover=hoverViewDAO.checkOriginalTable(c);
                    boolean scroll=scrollViewDAO.checkOriginalTable(c);
                    if(clickInfo || hover || scroll){
                        finished=false;
                        temp.append("<tr><td>-</td><td>");
                        if(clickInfo){
                            ClickInfo click=clickinfoDAO.getNewestElementInOldTable("curtime", c);
                            Date d=clickinfoDAO.getDay(click.getCurtime(), c);
                            temp.append(sdf.format(d));
                        }else{
                            temp.append("FINISHED");
                        }
                        temp.append("</td><td>");
                        if(hover){
                            HoverView hoverView=hoverViewDAO.getNewestElementInOldTable("starttime", c);
                            Date d=clickinfoDAO.getDay(hoverView.getStarttime(), c);
                            temp.append(sdf.format(d));
                        }else{
                            temp.append("FINISHED");
                        }
                        temp.append("</td><td>");
                        if(scroll){
                            ScrollView scrollView=scrollViewDAO.getNewestElementInOldTable("starttime", c);
                            Date d=clickinfoDAO.getDay(scrollView.getStarttime(), c);
                            temp.append(sdf.format(d));
                        }else{
                            temp.append("FINISHED");
                        }
                        temp.append("</td></tr>");
                    }else{
                        finishedAccounts++;
                    }
                }
                // The closing tags are added only to a table that is kept, so every table appended
                // to sb is complete.
                if (!finished) {
                    temp.append("</tbody></table>");
                    sb.append(temp);
                }
                // sb holds every kept table so far, so each write carries the whole report up to
                // this account, without the count line.
                writeStatus(sb.toString());
            }
        }catch(Exception e){
            // The stack trace follows the tables already gathered, and the global connection is
            // closed in finally either way.
            sb.append(ExceptionUtils.getFullStackTrace(e));
        }finally{
            DBFactory.close(conn);
        }
        // The count comes first, followed by the tables of unfinished accounts. Any exception ends
        // the loop, and whatever was gathered up to then is returned, followed by its stack trace.
        return "<p>Finished properties: "+finishedAccounts+"</p><p>Unfinished properties</p>"+sb.toString();
    }
    
}

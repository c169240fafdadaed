/*
 * Collects the sessions that recently expired for an account. The query depends on whether its
 * database is split per website.
 */
package com.dorvatix.services.postprocessing;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.base.BeanWithAutowire;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.PropertyInfo;
import com.dorvatix.dao.filtering.SessionDAO;
import com.dorvatix.dao.filtering.entities.Session;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.services.accounts.AccountService;

import java.util.ArrayList;
import java.util.List;

public class PostProcessingService extends BeanWithAutowire {
    AccountService accountService;
    
    @Autowired SessionDAO sessionDAO;
    
    private static final DILogger LOG = new DILogger(PostProcessingService.class.getName());
    
    /**
     * The account service is held as given and is not used by getFinishedSessions.
     */
    public PostProcessingService(Integer threadId, AccountService accountService) {
        super(threadId);
        this.accountService = accountService;
    }
    
    public List<Session> getFinishedSessions(AccountInfo account, DBInfo c) throws DaoException {
        List<Session> sessions = new ArrayList<Session>();

        // On an unsplit database, a single query covers the whole account and its result list is
        // returned directly in place of the empty list.
        if(!c.isSplittedDB()) {
            List<Session> expiredSessions = sessionDAO.getRecentlyExpiredSessions(c);
            // A log line is written only when sessions were found, so empty polls stay quiet.
            if(!expiredSessions.isEmpty()) {
                LOG.info(String.format("Account %s has added %d sessions", account.getAccountNumber(), expiredSessions.size()));            
            }
            
            sessions = expiredSessions;
        } else {
            // On a split database, the query is repeated once per property of the account and the
            // results are concatenated in property order.
            List<PropertyInfo> websites = account.getProperties();

            for (PropertyInfo website : websites) {
                // Select new website
                c.setWebsiteId(website.getId());

                List<Session> expiredSessions = sessionDAO.getRecentlyExpiredSessions(c);
                if(!expiredSessions.isEmpty()) {
                    LOG.info(String.format("Account %s, website %d has added %d sessions", 
                                        account.getAccountNumber(), 
                                        website.getId(), expiredSessions.size()));
                }
                // Results from different websites are appended without removing duplicates. For
                // example, 2 sessions from one website and 3 from the next give a list of 5.
                sessions.addAll(expiredSessions);
            }
        }
        
        return sessions;
    }
    
}

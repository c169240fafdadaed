/*
 * Moves credit totals between DAOs. It copies the current day's session credits onto the account's
 * website, and adds each page view's credits to its session's allowance.
 */
package com.dorvatix.services.postprocessing;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.base.BeanWithAutowire;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.AccountPageViewsDAO;
import com.dorvatix.dao.filtering.PageviewMetadataDAO;
import com.dorvatix.dao.filtering.SessionFiledataDAO;
import com.dorvatix.exceptions.DaoException;

public class CreditsService extends BeanWithAutowire {
    @Autowired SessionFiledataDAO sessionFiledataDAO;
    @Autowired AccountPageViewsDAO accountPageViewsDAO;
    @Autowired PageviewMetadataDAO pageviewMetadataDAO;
    
    public CreditsService(Integer threadId) {
        super(threadId);
    }
    
    /**
     * Both DAO calls take the website id from c. Any exception, including a runtime one, comes out
     * as PostProcessingException.
     */
    public void addCreditsToAccount(DBInfo c) throws PostProcessingException {
        try {
            long credits = sessionFiledataDAO.getCurrentDayCredits(c.getWebsiteId(), c);
            
            accountPageViewsDAO.setCredits(c.getWebsiteId(), credits, c);
        } catch (Exception e) {
            throw new PostProcessingException(e);
        }
    }

    /**
     * The credit count that addPageViewData returns is the amount added to the session allowance,
     * so the two calls must run in this order. A DaoException from either call goes to the caller
     * unwrapped.
     */
    public void addCreditsToPageView(long sessionId, long pageViewId, int pageViewSizeLimit, int requestSize, boolean pageCreated, DBInfo c) throws DaoException {
        int addedCredits = pageviewMetadataDAO.addPageViewData(pageViewId, requestSize, pageViewSizeLimit, pageCreated, c);
        sessionFiledataDAO.addPageViewAllowance(sessionId, addedCredits, c);
    }
}

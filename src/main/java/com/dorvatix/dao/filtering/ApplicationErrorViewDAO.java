/*
 * Records one occurrence of an application error against a page view and session, inserting one
 * row on each call.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.ApplicationErrorView;
import com.dorvatix.exceptions.DaoException;

public class ApplicationErrorViewDAO extends GenericFilterDAO<ApplicationErrorView> {

    public ApplicationErrorViewDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<ApplicationErrorView> getGenericClass() {
        return ApplicationErrorView.class;
    }

    public ApplicationErrorView saveApplicationErrorView(int errorId, long pageviewId, long sessionId, int errorTime, DBInfo dbInfo) throws DaoException {
        ApplicationErrorView errorView = new ApplicationErrorView();
        errorView.setErrorid(errorId);
        errorView.setErrortime(errorTime);
        errorView.setPageviewid(pageviewId);
        errorView.setSessionid(sessionId);
        // A null key makes this an insert with no lookup first, so repeated calls with equal
        // arguments add separate rows.
        return this.saveOrUpdateEntity(errorView, null, dbInfo);
    }

}

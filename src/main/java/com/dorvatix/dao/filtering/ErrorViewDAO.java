/*
 * Builds the error timeline for one session. One raw SQL query joins error views to page views on
 * the session id, and each row is then enriched with its DaError and PageView through the injected
 * errorDAO and pageViewDAO. Results keep the row order of the query.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.beans.ErrorBean;
import com.dorvatix.dao.filtering.entities.DaError;
import com.dorvatix.dao.filtering.entities.DaErrorView;
import com.dorvatix.dao.filtering.entities.PageView;
import com.dorvatix.exceptions.DaoException;

import java.util.ArrayList;
import java.util.List;

public class ErrorViewDAO extends GenericFilterDAO<DaErrorView> {
	
	/**
	 * Injected; this field and pageViewDAO must be set before getSessionErrors is called.
	 */
	@Autowired
	ErrorDAO errorDAO;
	
	@Autowired
	PageViewDAO pageViewDAO;
	
    public ErrorViewDAO(Integer threadId) {
		super(threadId);
	}

	@Override
	public Class<DaErrorView> getGenericClass() {
		return DaErrorView.class;
	}
	
	public List<ErrorBean> getSessionErrors(long sessionId, DBInfo c) throws DaoException{
		String query = "SELECT ev.* FROM #propertydb#.da_error_view ev join #propertydb#.da_page_view pv on (pv.id=ev.pageviewid) where pv.sessionid=" + sessionId;
		List<DaErrorView> errorViews = getSQLQueryResult(query, c);
		List<ErrorBean> result = new ArrayList<ErrorBean>();
		for (DaErrorView errorView : errorViews) {
			DaError error = errorDAO.getById(errorView.getErrorid(), c);
			PageView pv = pageViewDAO.get(errorView.getPageviewid(), c);
			ErrorBean bean = new ErrorBean();
			bean.setColumn(error.getColumn());
			// The error time is raised to the page view start time when it is earlier.
			bean.setErrortime(Math.max(errorView.getErrortime(), pv.getStarttime()));
			bean.setContent(error.getContent());
			bean.setErrorid(error.getId());
			bean.setLine(error.getLine());
			bean.setUrl(error.getUrl());
			bean.setPageviewid(errorView.getPageviewid());
			bean.setPageviewtime(pv.getStarttime());
			// The offset is the difference times 1000; an error at 105 with a page start of 100
			// gives 5000. Because of the clamp above it is never negative.
			bean.setTimeoffset((bean.getErrortime() - bean.getPageviewtime())*1000);
			result.add(bean);
		}
		return result;
	}

}

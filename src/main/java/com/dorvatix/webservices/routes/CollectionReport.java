/*
 * Records page view counts posted as a JSON array of CollectionReportBean. Each entry is stored
 * through the page views DAO with the current date and a pooled client for its website. The
 * connections are closed once after the loop.
 */
package com.dorvatix.webservices.routes;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.AccountPageViewsDAO;
import com.dorvatix.webservices.beans.CollectionReportBean;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;

import spark.Request;
import spark.Response;

public class CollectionReport extends BasicRoute {

	@Autowired
	AccountPageViewsDAO accountPageViewsDAO;
	
	ObjectMapper mapper = new ObjectMapper();
	
	public CollectionReport(String path, Integer threadId) {
		super(path, threadId);
	}

	@Override
	public Object handle(Request rqst, Response rspns) {
		String body = rqst.body();
		
		try {
			List<CollectionReportBean> beans = mapper.readValue(body, 
				    mapper.getTypeFactory().constructCollectionType(List.class, CollectionReportBean.class));
			
			for (CollectionReportBean bean: beans) {
				DBInfo c = getClient(bean.getWebsiteId());
				// Entries whose website id has no account are skipped. An empty array writes
				// nothing and still answers 200 OK.
				if (c != null) {
					accountPageViewsDAO.addCollectedPageView(new Date(), bean.getWebsiteId(), bean.getNumberOfPageViews(), true, c);
				}
			}
			closeConnections();
			rspns.status(200);
			return "OK";
		} catch (Exception e) {
    		rspns.status(500);
    		return ExceptionUtils.getStackTrace(e);
		}
	}
}

/*
 * Handles POST /favourite/:sessionId. It parses the JSON body into a FavouriteBean and reads the
 * session's file server from the website's database. If this host is that file server, it sets or
 * clears the favourite through FileHandler. Otherwise it forwards the unchanged body to the same
 * route on that server, port 4567, which repeats the lookup and handles the request locally. Any
 * exception gives a 500 reply whose body is the stack trace.
 */
package com.dorvatix.webservices.routes;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.base.WebserviceClient;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.SessionFiledataDAO;
import com.dorvatix.dao.filtering.entities.SessionFiledata;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.db.DBFactory;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.services.files.FileHandler;
import com.dorvatix.utils.ProcessorUtils;
import com.dorvatix.webservices.beans.FavouriteBean;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.Connection;

import org.apache.commons.lang.exception.ExceptionUtils;

import spark.Request;
import spark.Response;

public class Favourite extends BasicRoute {

	@Autowired(type=AutowiredType.SERVICE)
	FileHandler fileHandler;
	
	@Autowired
	SessionFiledataDAO sessionFiledataDAO;
	
	public Favourite(String path, Integer threadId) {
		super(path, threadId);
	}

	@Override
	public Object handle(Request rqst, Response rspns) {
		Connection conn = null;
		try {
			String body = new String(rqst.body().getBytes(), "UTF-8");
			// Blank gives 0 instead of an error, and this URL value replaces any sessionId in the
			// body.
			Long sessionId = ProcessorUtils.parseLong(rqst.params(":sessionId"));

			ObjectMapper mapper = new ObjectMapper();
			FavouriteBean bean = mapper.readValue(body, FavouriteBean.class);
			bean.setSessionId(sessionId);
			
			AccountInfo account = accountService.getAccountFromFullList(bean.getWebsiteId());
			// An unknown websiteId leaves account null, so this throws and the reply is 500.
			DBInfo c = account.generateDBInfo();
			c.setWebsiteId(bean.getWebsiteId());
			
			// Closed in finally on every path, whether the request is handled here, forwarded or
			// fails.
			conn = DBFactory.openGlobalConnection();
			
			c.setConnection(conn);
			SessionFiledata sessionFiledata = sessionFiledataDAO.getById(sessionId, c);
			
			String result;
			// A null session row throws here and becomes a 500 reply.
			if (ConnectionPool.getHostname().equals(sessionFiledata.getFileserver())) {
				if (bean.getFav() == 1) {
					result = fileHandler.favourite(bean.getWebsiteId(), bean.getSessionId(), bean.getComment(),
							bean.getName(), bean.getEmail(), bean.getUserId(), account, c);
				} else {
					result = fileHandler.unfavourite(bean.getSessionId(), c);
				}
			} else {
				//route request
				WebserviceClient client = new WebserviceClient();
				// Forwards the raw body, not the bean, so the target parses the same JSON and
				// takes sessionId from its own URL.
				result = client.post("http://" + sessionFiledata.getFileserver() + ":4567/favourite/" + sessionId, body);
			}
			
			return result;
		} catch (Exception e) {
    		rspns.status(500);
    		return ExceptionUtils.getStackTrace(e);
		} finally {
			DBFactory.close(conn);
		}
	}
}

/*
 * Returns a session's replay journey as JSON over the shared connection from DBConnectedRoute.
 * handle parses the path parameters and gets a client. getJourney loads the session, checks that
 * the :id parameter matches a hash of the session's data, rejects sessions whose journey flags
 * block replay, and asks the generator service for the JSON. When a DAO call fails, it reopens the
 * shared connection and retries. Every error is returned as a serialized ErrorBean with status
 * 500.
 */
package com.dorvatix.webservices.routes;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.base.BinaryFlagsUtil;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.Session;
import com.dorvatix.db.DBFactory;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.enums.JourneyFlags;
import com.dorvatix.exceptions.BaseException;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.services.files.JourneyGeneratorException;
import com.dorvatix.services.files.JourneyGeneratorService;
import com.dorvatix.utils.ProcessorUtils;
import com.dorvatix.webservices.beans.ErrorBean;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Calendar;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.joda.time.DateTime;

import spark.Request;
import spark.Response;

public class FileGet extends DBConnectedRoute {
	
	@Autowired(type=AutowiredType.SERVICE)
	JourneyGeneratorService journeyGeneratorService;
	
	private final static DILogger LOG = new DILogger(FileGet.class.getName());
	
	private ObjectMapper mapper = new ObjectMapper();
	
	private DateTime lastUsage;
	
	public FileGet(String route, Integer threadId) {
		super(route, threadId);
		
		mapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
	}

	@Override
	public Object handle(Request rqst, Response rspns) {
		try {
			rspns.type("application/json");
			
			Integer websiteId = ProcessorUtils.parseInt(rqst.params(":websiteId"));
			Long sessionId = ProcessorUtils.parseLong(rqst.params(":sessionId"));
			String md5 = rqst.params(":id");
			// A permission flag is true only when its parameter is exactly "1"; a missing
			// parameter or any other value gives false.
			boolean canSeeComments = rqst.params(":canSeeComments") != null ? rqst.params(":canSeeComments").equals("1") : false;
			boolean canSeeErrors = rqst.params(":canSeeErrors") != null ? rqst.params(":canSeeErrors").equals("1") : false;
			boolean canSeeBehaviour = rqst.params(":canSeeBehaviour") != null ? rqst.params(":canSeeBehaviour").equals("1") : false;
			int userId = ProcessorUtils.parseInt(rqst.params(":userId"));
			Integer favMax = ProcessorUtils.parseInt(rqst.params(":favMax"));
			
			String result = "";
			
			// The current time is passed as the date, but the getClient inherited from
			// DBConnectedRoute ignores it.
			long date = Calendar.getInstance().getTimeInMillis();
	    	
	    	DBInfo c = getClient(websiteId, date);
	    	
    		result = getJourney(sessionId, websiteId, md5, rspns, 1, canSeeComments, canSeeErrors, canSeeBehaviour, favMax, userId, c);
    		
			return result;
		} catch (BaseException e) {
			ErrorBean error = new ErrorBean(500, e.getFullMessage());
    		rspns.status(500);
			try {
				return mapper.writeValueAsString(error);
			} catch (IOException ex) {
				LOG.severe("Error while parsing to JSON", ex);
				return "";
			}
    	} catch (Exception e) {
    		ErrorBean error = new ErrorBean(500, ExceptionUtils.getStackTrace(e));
    		rspns.status(500);
			try {
				return mapper.writeValueAsString(error);
			} catch (IOException ex) {
				LOG.severe("Error while parsing to JSON", ex);
				return "";
			}
		}
	}

	/**
	 * Flags are tested in a fixed order, and the first one set decides the message. Null means no
	 * flag blocks replay, so the journey may be generated.
	 */
	private ErrorBean checkJourneyFlags(Session s) {
		ErrorBean error = null;
		if (BinaryFlagsUtil.isFlagApplied(JourneyFlags.IS_PLAYABLE.getValue(), s.getJourneyflags())) {
			error = new ErrorBean(500, "This journey was not able to be recorded.");
		} else if (BinaryFlagsUtil.isFlagApplied(JourneyFlags.NOT_STARTED.getValue(), s.getJourneyflags())) {
			error = new ErrorBean(500, "This session is still in progress and will be playable shortly.");
		} else if (BinaryFlagsUtil.isFlagApplied(JourneyFlags.DELETED.getValue(), s.getJourneyflags())) {
			error = new ErrorBean(500, "This journey has been deleted based on the retention settings for this account.");
		} else if (BinaryFlagsUtil.isFlagApplied(JourneyFlags.UNSUPPORTED_BROWSER.getValue(), s.getJourneyflags())) {
			error = new ErrorBean(500, "The browser on which this journey occurred is not supported for session replay recording.");
		} else if (BinaryFlagsUtil.isFlagApplied(JourneyFlags.MISSING_JOURNEY.getValue(), s.getJourneyflags())) {
			error = new ErrorBean(500, "This journey was not able to be recorded.");
		}
		return error;
	}
	
	private String getJourney(long sessionId, int websiteId, String md5, Response rspns, int retry, boolean canSeeComments,
			boolean canSeeErrors, boolean canSeeBehaviour, int favMax, int userid, DBInfo c) throws JsonProcessingException, JourneyGeneratorException {
		// The retry count starts at 1. If attempts 1 and 2 both hit a DaoException, each failure
		// reopens the connection, and the call with retry 3 returns "DB connection not available"
		// without touching the database.
		if (retry <= 2) {
			try {
				Session session = sessionDAO.get(sessionId, c);
				if (session != null) {
					// The :id must equal the MD5 of the start time, session id and website id
					// joined by underscores; for example, start time T, session 42 and website 7
					// hash "T_42_7". A mismatch gets the same "does not exist" answer as a missing
					// session.
					if (ProcessorUtils.getMD5(session.getStarttime() + "_" + sessionId + "_" + websiteId).equals(md5)) {
						//generate journey
			    		ErrorBean error = checkJourneyFlags(session);
			    		if (error == null) {
				    		return journeyGeneratorService.getJourneyJSON(websiteId, session, canSeeComments, canSeeErrors, canSeeBehaviour, favMax, userid, c);
			    		} else {
				    		rspns.status(500);
			    			return mapper.writeValueAsString(error);
			    		}
					}
				}
				ErrorBean error = new ErrorBean(500, "The requested replay does not exist.");
	    		rspns.status(500);
    			return mapper.writeValueAsString(error);
			} catch (DaoException e) {
				try {
					// Replacing the inherited field means later getClient calls and the keep-alive
					// ping use the new connection. c is updated too, because it still holds the
					// old connection.
					DBFactory.close(connection);
					connection = DBFactory.openGlobalConnection();
					c.setConnection(connection);
					return getJourney(sessionId, websiteId, md5, rspns, retry + 1, canSeeComments,
							canSeeErrors, canSeeBehaviour, favMax, userid, c);
				} catch (SQLException ex) {
					ErrorBean error = new ErrorBean(500, "DB connection not available");
		    		rspns.status(500);
	    			return mapper.writeValueAsString(error);
				}
			}
		} else {
			ErrorBean error = new ErrorBean(500, "DB connection not available");
    		rspns.status(500);
			return mapper.writeValueAsString(error);
		}
	}
	
}

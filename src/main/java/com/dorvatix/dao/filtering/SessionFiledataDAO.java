/*
 * Reads and updates per-session file rows: sets a session's post-processing flag, resets sessions
 * stuck in SELECTED or ON_QUEUE, counts the page views a website used today and adds to a
 * session's count. Times are epoch seconds.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.SessionFiledata;
import com.dorvatix.enums.PostProcessFlag;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;

import java.util.Calendar;

import org.joda.time.DateTime;

public class SessionFiledataDAO extends GenericFilterDAO<SessionFiledata> {
	private static final DILogger LOG = new DILogger(SessionFiledataDAO.class.getName());
	
	public SessionFiledataDAO(Integer threadId){ 
		super(threadId);
	}

	@Override
	public Class<SessionFiledata> getGenericClass() {
		return SessionFiledata.class;
	}

	/**
	 * Returns null and saves nothing when no row has this id; only FINISHED also sets closingtime
	 * to the current epoch seconds.
	 */
	public SessionFiledata changePostProcessFlag(long sessionId, PostProcessFlag value, DBInfo c) throws DaoException{
		SessionFiledata sf=getById(sessionId, c);
		if(sf!=null){
			sf.setPostprocessflag(value.getValue());
			if(value==PostProcessFlag.FINISHED){
				Calendar cal=Calendar.getInstance();
				int time= (int) (cal.getTimeInMillis()/1000);
				sf.setClosingtime(time);
			}
			saveOrUpdateEntity(sf, sessionId, c);
		}
		return sf;
	}
	
	public void resetFlags(DBInfo c) throws DaoException{
		String query="UPDATE #propertydb#.da_session_filedata set postprocessflag="+PostProcessFlag.NOT_STARTED.getValue()+" WHERE postprocessflag IN ("+PostProcessFlag.SELECTED.getValue()+","+PostProcessFlag.ON_QUEUE.getValue()+")";
		executeQuery(query, c);
	}
	
	public long getLastSessionCreatedDate(DBInfo c) throws DaoException{
		// Ordered by id, not creationtime, so this is the creation time of the highest-id row.
		String query="SELECT creationtime as myValue from #propertydb#.da_session_filedata order by id desc limit 1";
		return super.getQueryLongValue(query, c);
	}
	
	public long getCurrentDayCredits(int websiteId, DBInfo c) throws DaoException{
		// The window is [start of today, start of tomorrow) in the JVM's default zone, in seconds;
		// usually end is start plus 86400.
		long start = DateTime.now().withTimeAtStartOfDay().getMillis()/1000;
		long end= DateTime.now().plusDays(1).withTimeAtStartOfDay().getMillis()/1000;
		String query="SELECT SUM(pvallowanceused) as myValue from #propertydb#.da_session_filedata "
				+ " WHERE creationtime >= "+start
				+ " AND creationtime < "+end
				+ " AND websiteid="+websiteId;
		return super.getQueryLongValue(query, c);
	}
	
	public SessionFiledata addPageViewAllowance(long sessionId, int pvToAdd, DBInfo c) throws DaoException{
		SessionFiledata sf=getById(sessionId, c);
		if(sf!=null){
			// pvToAdd may be negative; with 10 used and 5 added the row stores 15. A missing row
			// gives null.
			sf.setPvallowanceused(sf.getPvallowanceused()+pvToAdd);
			saveOrUpdateEntity(sf, sessionId, c);
		}
		return sf;
	}
	
	
	
}

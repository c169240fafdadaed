/*
 * Every 60 seconds, assigns sessions to the in-progress segments and funnels of each property on
 * accounts served by this host. The search starts from each entity's last processed day, or from
 * now, and walks back one day at a time toward the property's first session date. After each query
 * the entity's lastProcessed is set to the start of the previous day, so the next run resumes from
 * there. Entities whose status is 4 have their session links cleaned and are removed. The first
 * session date comes from a cache, or is read from the sessions table and then cached.
 */
package com.dorvatix.services.postprocessor.tasks;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.PropertyInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.FunnelDAO;
import com.dorvatix.dao.filtering.OptionDAO;
import com.dorvatix.dao.filtering.SegmentDAO;
import com.dorvatix.dao.filtering.SessionDAO;
import com.dorvatix.dao.filtering.SessionFunnelDAO;
import com.dorvatix.dao.filtering.SessionSegmentDAO;
import com.dorvatix.dao.filtering.entities.Funnel;
import com.dorvatix.dao.filtering.entities.Option;
import com.dorvatix.dao.filtering.entities.PreProcess;
import com.dorvatix.dao.filtering.entities.Segment;
import com.dorvatix.dao.stats.WebsiteStatsDAO;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.db.DBFactory;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.exceptions.BaseException;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.reflection.ReflectionUtils;
import com.dorvatix.services.accounts.AccountService;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class PreSegmentTask extends TaskAbstractClass {

	AccountService accountService;
	
	@Autowired
	SessionDAO sessionDAO;
	
	@Autowired
	SegmentDAO segmentDAO;
	
	@Autowired
	FunnelDAO funnelDAO;
	
	@Autowired
	SessionSegmentDAO sessionSegmentDAO;
	
	@Autowired
	SessionFunnelDAO sessionFunnelDAO;
	
	@Autowired
	OptionDAO optionDAO;

	@Autowired(type = AutowiredType.STATS)
	WebsiteStatsDAO websiteStatisticsDAO;
	
	private DBInfo statsClient;
	
	private static final DILogger LOG = new DILogger(PreSegmentTask.class.getName());

	/**
	 * Autowires the DAOs and opens a server_stats connection; if that connection fails it is only
	 * logged and the task is still built.
	 */
	public PreSegmentTask(AccountService accountService) {
		this.accountService = accountService;
		ReflectionUtils.autowireFields(this, (int) Thread.currentThread().getId());
		statsClient = new DBInfo();
		statsClient.setThreadId((int) Thread.currentThread().getId());
		statsClient.setDaAccount("server_stats");
		try {
			statsClient.setConnection(DBFactory.getStatsConnection());
		} catch (Exception e) {
			LOG.severe("Error while connecting to server_stats", e);
		}
	}

	/**
	 * Takes every DAO directly, with no autowiring and no stats connection.
	 */
	public PreSegmentTask(AccountService accountService, SessionDAO sessionDAO,
			SegmentDAO segmentDAO, SessionSegmentDAO sessionSegmentDAO,
			SessionFunnelDAO sessionFunnelDAO,FunnelDAO funnelDAO,
			OptionDAO optionDAO, WebsiteStatsDAO websiteStatisticsDAO) {
		this.accountService = accountService;
		this.sessionDAO = sessionDAO;
		this.segmentDAO = segmentDAO;
		this.sessionSegmentDAO = sessionSegmentDAO;
		this.sessionFunnelDAO = sessionFunnelDAO;
		this.funnelDAO = funnelDAO;
		this.optionDAO = optionDAO;
		this.websiteStatisticsDAO = websiteStatisticsDAO;
	}

	@Override
	public int getRetryInterval() {
		return 60000;
	}// Every 60 seconds

	@Override
	public void runTask() {
		Connection conn = null;
		try {
			DICacheManager cache = DICacheManager.load();
			// Update new accounts added to the platform
			accountService.updateAccounts();
			// Get all the accounts, because we are going to update all the information.
			List<AccountInfo> accounts = accountService.getAllAccountInfoList();
			// One global connection serves every account's DBInfo in this pass and is closed in
			// finally.
			conn = DBFactory.openGlobalConnection();
			for (AccountInfo account : accounts) {
				if(account.getFileServer().equals(ConnectionPool.getHostname())){
					DBInfo c = account.generateDBInfo();
					c.setConnection(conn);
					for (PropertyInfo property : account.getProperties()) {
						int websiteId = property.getId();
						c.setWebsiteId(websiteId);
						Date limit = (Date) cache.get(CacheGroups.WEBSITE_FIRST_DATE,
								"" + websiteId);
						
						// Only a non-null first date is cached, so a property with no sessions is
						// queried again on each run.
						if (limit == null) {
							limit = sessionDAO.getFirstSessionStartDate(websiteId, c);
							if (limit != null) {
								cache.set(CacheGroups.WEBSITE_FIRST_DATE, "" + websiteId,
										limit);
							}
						}

						// Both checks use limit as the oldest day they will search back to.
						checkInprogressSegments(websiteId, limit, c);
						checkInprogressFunnels(websiteId, limit, c);						
					}
				}
			}
		} catch (BaseException e) {
			// Log in case any known exceptions on this solution
			LOG.severe(e.getFullMessage());
		} catch (Exception e) {
			// Log in case any other exception.
			LOG.error("Error on journey flags task", e);
		} finally {
			DBFactory.close(conn);
		}
	}

	/**
	 * Works through funnels newest day first until some option matches sessions or the first
	 * session date is reached, then saves the funnel.
	 */
	private void checkInprogressFunnels(Integer websiteId, Date limit, DBInfo c) throws DaoException {
		List<Funnel> funnels = funnelDAO.getByWebsiteId(websiteId,true,false, c);
		
		nextFunnel:
		for(Funnel funnel : funnels){
			List<Option> options = optionDAO.getByFunnelId(funnel.getId(), c);
			
			// A null lastProcessed counts as 0, meaning not yet analysed.
			int lastProcessed = funnel.getLastProcessed() != null ? funnel.getLastProcessed() :0;
			
			Date lastDate = null;
			
			// Status 4: pending for deletion
			if (lastProcessed != 0 && funnel.getStatus()!=4) {
				lastDate = sessionDAO.getDay(lastProcessed, c);
			} else {
				// Force a funnel cleaning since it has not been analyzed
				sessionFunnelDAO.cleanFunnel(funnel.getId(), c);
				// get lastdate (today)
				lastDate=new Date();
			}
			
			// Funnels with status 4 skip the search, because their sessions were already cleaned
			// above.
			if(funnel.getStatus()!=4) {
				int numberOfSessions=0;
				
				// For example, from noon on day D with limit at day D-3: if D and D-1 give no
				// sessions, the next query is for day D-2. The search stops at the first day with
				// any match, or once lastDate is no longer after limit.
				while(numberOfSessions==0 && limit!=null && (lastDate.after(limit))) {
					try {
						numberOfSessions=checkFunnelOptions(options,funnel,websiteId,lastDate,limit,c);
					} catch (DaoException e) {
						// A funnel whose option query fails is left as it was; the pass goes on
						continue nextFunnel;
					}
					
					if (numberOfSessions==0){
						// We will query per day
						Calendar cal = Calendar.getInstance();
						cal.setTime(lastDate);
						cal.add(Calendar.DATE, -1);
						lastDate = cal.getTime();
					}
				}
				
				// Reaching limit or passing it counts as done; stopping early on a day with
				// matches leaves the funnel open.
				if(lastDate != null && limit != null && (lastDate.before(limit) || lastDate.equals(limit))){
					funnel.setProcessFinished(1);
				}
				
				funnelDAO.saveOrUpdateEntity(funnel, funnel.getId(), c);
				
			} else {
				funnelDAO.removeEntity(funnel.getId(), c);
			}
		}
	}

	/**
	 * Runs each option's query for the single day lastDate and links every hit to that funnel
	 * option. It returns the total across all options.
	 */
	private int checkFunnelOptions(List<Option> options, Funnel funnel, int websiteId, Date lastDate, Date limit,
			DBInfo c) throws DaoException {
		List<Long> sessionIds;

		int numberOfSessions=0;
		
		for (Option option : options) {
			
			String query = option.getQuery();
			
			if (query != null && !"".equals(query)) {
				// Removes every semicolon, so the text handed to the DAO has no statement
				// separator.
				query = query.replaceAll(";", "");
				
				LOG.info(String.format("Querying funnel %s option %d for website id %d", funnel.getName(),
						option.getOptionOrder(), websiteId));
				
				sessionIds = getFunnelSessions(query, lastDate, limit, websiteId,funnel,c);
				
				numberOfSessions+=sessionIds.size();
				
				if (!sessionIds.isEmpty()) {
					LOG.info(String.format("Adding %d sessions to funnel %s option %d for website id %d", sessionIds.size(),
							funnel.getName(), option.getOptionOrder(), websiteId));				
				}
				
				for (Long sessionId : sessionIds) {
					sessionFunnelDAO.save(sessionId, funnel.getId(), option.getId(), c);	
				}
			}
		}
		
		return numberOfSessions;
	}

	/**
	 * For each segment with a query, adds sessions for any pending non-live interval and for one
	 * daily pass, then saves the segment or removes it.
	 */
	private void checkInprogressSegments(Integer websiteId, Date limit, DBInfo c) throws DaoException {
		List<Segment> segments = segmentDAO.getByWebsiteId(websiteId,true,false, c);

		Calendar t = Calendar.getInstance();
		if (limit != null)
			t.setTime(limit);
		
		for (Segment segment : segments) {
			
			String query = segment.getQuery();
			
			if (query != null && !"".equals(query)) {
				query = query.replaceAll(";", "");
				
				LOG.info(String.format("Querying segment %s for website id %d", segment.getName(), websiteId));
				
				int lastProcessed = segment.getLastProcessed() == null ? 0 : segment.getLastProcessed();
				Date lastDate = null;
				
				// Status 4: pending for deletion
				if (lastProcessed != 0 && segment.getStatus()!=4) {
					// When this branch is not taken, lastDate stays null and getSessions starts
					// from the current time.
					lastDate = sessionDAO.getDay(lastProcessed, c);
				} else {
					// Force a segment cleaning since it has not been analyzed
					sessionSegmentDAO.cleanSegment(segment.getId(), c);
				}
				
				if(segment.getStatus()!=4) {
					// A non-live segment whose processUpperLimit lags canProcessUntil gets the
					// sessions in that interval. Both values are epoch seconds, hence the
					// multiplication by 1000.
					if(segment.getCanProcessUntil() != null && segment.getProcessUpperLimit() != null
							&& segment.getLiveReport() == 0
							&& segment.getCanProcessUntil().intValue() != segment.getProcessUpperLimit().intValue()
							) {
						LOG.info(String.format("Querying no live segment %s for website id %d", segment.getName(), websiteId));
						List<Long> sessionIds = sessionDAO.getSessionsInSegmentAndInterval(query,new Date(segment.getProcessUpperLimit()*1000L),new Date(segment.getCanProcessUntil()*1000L), c);		
						
						LOG.info(String.format("Adding %d sessions to non live segment %s for website id %d", sessionIds.size(),
								segment.getName(), websiteId));				
						
						for (Long sessionId : sessionIds) {
							sessionSegmentDAO.save(sessionId, segment.getId(), c);	
						}
					}
					
					if(segment.getLiveReport() == 0){
						// Moves the upper limit up to canProcessUntil, so the same interval is not
						// queried again on a later run.
						segment.setProcessUpperLimit(segment.getCanProcessUntil());
					}
					
					List<Long> sessionIds;
					try {
						sessionIds = getSessions(query, lastDate, limit, websiteId, segment, c);
					} catch (DaoException e) {
						// A segment whose query fails is left as it was; the pass goes on
						continue;
					}
					
					if (!sessionIds.isEmpty()) {
						LOG.info(String.format("Adding %d sessions to segment %s for website id %d", sessionIds.size(),
								segment.getName(), websiteId));				
						
						for (Long sessionId : sessionIds) {
							sessionSegmentDAO.save(sessionId, segment.getId(), c);	
						}
					} else {
						// An empty day ends only live segments; a non-live segment stays open.
						if(segment.getLiveReport() == 1) {
							LOG.info(String.format("Finished processing segment %s for website id %d", segment.getName(),												
									websiteId));
							segment.setProcessFinished(1);
						}
					}
					
					segmentDAO.saveOrUpdateEntity(segment, segment.getId(), c);
				} else {
					segmentDAO.removeEntity(segment.getId(), c);
				}
			} else {
				// A segment with no query is only acted on when it is pending deletion.
				if(segment.getStatus()==4){
					sessionSegmentDAO.cleanSegment(segment.getId(), c);
					segmentDAO.removeEntity(segment.getId(), c);
				}
			}
		}		
	}
	
	/**
	 * Starts daysBehind at 0, which lets the recursion walk back up to 30 extra days in one call.
	 */
	private List<Long> getSessions(String query, Date lastDate, Date limit, int websiteId, PreProcess object, DBInfo c) throws DaoException{
		
		return getSessions(query, lastDate, limit, 0, websiteId, object, c);
	}

	/**
	 * A daysBehind of -1 turns off the recursion, so funnels query exactly one day per call.
	 */
	private List<Long> getFunnelSessions(String query, Date lastDate, Date limit, int websiteId, PreProcess object, DBInfo c) throws DaoException{
		
		return getSessions(query, lastDate, limit, -1, websiteId, object, c);
	}
	
	/**
	 * Queries the day of lastDate, or now when it is null. An empty result moves back one day
	 * while the day is after limit and daysBehind is below 30, so at most 31 days are tried.
	 */
	private List<Long> getSessions(String query, Date lastDate, Date limit, int daysBehind, int websiteId, PreProcess object, DBInfo c) throws DaoException{
		Calendar cal = Calendar.getInstance();
		if(lastDate!=null) {
			cal.setTime(lastDate);
		}
		
		Date myDate = cal.getTime();
		
		try {
			List<Long> sessionIds = sessionDAO.getSessionsInSegmentAndDay(query, myDate, c);
			
			if (sessionIds.isEmpty() && limit != null) {
				if (myDate.after(limit) && daysBehind >= 0 && daysBehind < 30) {
					cal.add(Calendar.DATE, -1);

					// Only the innermost call reaches the lastProcessed update, and outer calls
					// return its list unchanged.
					return getSessions(query, cal.getTime(), limit, daysBehind + 1, websiteId, object, c);
				}
			}
		
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	
			// Converts the Date to a Joda DateTime in the default time zone, dropping the
			// milliseconds.
			DateTime time = DateTime.parse(sdf.format(myDate), DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss"));
			
			// For example, a query for noon on day D sets lastProcessed to midnight at the start
			// of day D-1, in epoch seconds.
			int newLastProcess = (int) (time.minusDays(1).withTimeAtStartOfDay().getMillis() / 1000);
	
			// A zero or negative value leaves lastProcessed unchanged.
			if (newLastProcess > 0) {
				object.setLastProcessed(newLastProcess);
			}
			
			return sessionIds;
			
		} catch (DaoException e){
			LOG.severe(String.format("Segment query %s has given the following error: %s", query, e.getMessage()));
			// Rethrown so the caller skips this segment or funnel without saving it.
			throw e;
		}
		
	}
}

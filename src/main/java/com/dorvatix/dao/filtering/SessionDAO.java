/*
 * Reads and writes visitor session rows for the filtering layer, using GenericFilterDAO queries
 * and a shared DICacheManager. getSession finds a browser session by website and browser session
 * id, first through a cached row id under an MD5 key, then by querying and taking the
 * latest-ending row, which manipulateSession marks as discarded or resumed according to the idle
 * timeouts. saveSession builds a new row from tracking parameters; generateSessionData resolves
 * the referer, channel, keyword and classification ids through the injected DAOs, and the lead's
 * last session time is then stamped. The remaining methods select expired or segment-matching
 * sessions with raw SQL and bulk-update journey flags.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.BrowserData;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.entities.Channel;
import com.dorvatix.dao.filtering.entities.IPTable;
import com.dorvatix.dao.filtering.entities.Lead;
import com.dorvatix.dao.filtering.entities.Session;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.db.SearchCriteria.FilterCriterion.FilterType;
import com.dorvatix.db.SearchCriteria.Join.JoinType;
import com.dorvatix.enums.JourneyFlags;
import com.dorvatix.enums.PostProcessFlag;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.utils.ProcessorUtils;
import com.dorvatix.utils.Settings;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class SessionDAO extends GenericFilterDAO<Session>  {
	/**
	 * Seconds a session may sit idle and still be resumed: 1800 is 30 minutes, and
	 * SESSION_SAMEREF_TIMEOUT stretches this to 3600 (one hour) when the session's website equals
	 * the referer website id, as applied in manipulateSession.
	 */
	private static final int SESSION_TIMEOUT = 1800;
	private static final int SESSION_SAMEREF_TIMEOUT = 3600;
	@Autowired
	TaxonomyDAO taxonomyDAO;
	
	@Autowired
	ClassificationDAO classificationDAO;
	
	@Autowired
	ChannelDAO channelDAO;
	
	@Autowired
	UseragentDAO userAgentDAO;
    
	@Autowired
    LeadDAO leadDAO;
    
	@Autowired
    PageViewDAO pageViewDAO;
    
	@Autowired
    SessionFiledataDAO sessionFiledataDAO;
	
	private static final DILogger LOG = new DILogger(SessionDAO.class.getName());
	public SessionDAO(Integer threadId) {
		super(threadId);
	}

	@Override
	public Class<Session> getGenericClass() {
		return Session.class;
	}

	public Session get(long id, DBInfo c) throws DaoException {
		return getById(id, c);
	}

	/**
	 * Persists the session, then caches its saved id in SESSION_DATA under the MD5 of
	 * websiteId_sessionId_refererHost, where a referer host of 0 is written as -1.
	 */
	public Session save(Session session, DBInfo c) throws DaoException {
		Session savedSession = saveOrUpdateEntity(session, session.getId(), c);
		String key = ProcessorUtils.getMD5("" + session.getWebsiteid() + "_"
				+ session.getSessionid() + "_"
				+ (session.getRefererhost() == 0 ? -1 : session.getRefererhost()));
		DICacheManager cache = DICacheManager.load();
		cache.set(CacheGroups.SESSION_DATA, key, savedSession.getId());
		return savedSession;
	}

	/**
	 * Returns favourite sessions whose file data is on this host, joining da_session_filedata on
	 * the shared id and filtering by ConnectionPool.getHostname().
	 */
	public List<Session> getFavourites(DBInfo c) throws DaoException {
		SearchCriteria criteria = new SearchCriteria();
		criteria.addFilter("`da_session`.isfavourite", 1, FilterType.EQUALS);
		criteria.addFilter("`da_session_filedata`.fileserver", ConnectionPool.getHostname(), FilterType.EQUALS);
		
		criteria.addJoin("#propertydb#.da_session_filedata", "(`da_session_filedata`.id=`da_session`.id)", JoinType.JOIN);
		return filterBy(criteria, c);
	}

	
	/**
	 * Shorthand for the six-argument getSession with the cache enabled.
	 */
	public Session getSession(Integer websiteId,
			String browserSessionId, int curTimeUnix,
			Integer refererWebsiteId,DBInfo c) throws DaoException {
		return getSession(websiteId, browserSessionId, curTimeUnix, refererWebsiteId, c, true);
	}
	
	/**
	 * With useCache, a cached row id skips the search, and the loaded row is flagged for
	 * processing without any timeout check. Otherwise the newest row for this browser session id
	 * and website goes through manipulateSession. No match yields a placeholder with id 0, session
	 * id "0", lead 0 and an empty browser lead.
	 */
	public Session getSession(Integer websiteId,
			final String browserSessionId, final int curTimeUnix,
			Integer refererWebsiteId,DBInfo c, boolean useCache) throws DaoException {
		String key = ProcessorUtils.getMD5("" + websiteId + "_"
				+ browserSessionId + "_" + refererWebsiteId);
		DICacheManager cache = DICacheManager.load();
		if (useCache) {
		Long found = (Long) cache.get(
				CacheGroups.SESSION_DATA, key);
		if (found != null) {
			Session s = getById(found, c);
			s.setProccess(true);
			return s;
		}
		}
		SearchCriteria criteria = new SearchCriteria();
		criteria.addFilter("sessionid", browserSessionId, FilterType.EQUALS);
		criteria.addFilter("websiteid", websiteId, FilterType.EQUALS);
		@SuppressWarnings("unchecked")
		List<Session> results = filterBy(criteria, c);
		if (!results.isEmpty()) {
			// Sorts descending by endtime so element 0 is the most recently active row; e.g.
			// endtimes 100, 300, 200 sort to 300, 200, 100.
			Collections.sort(results, new Comparator<Session>() {
				@Override
				public int compare(Session o1, Session o2) {
					return o2.getEndtime() -  o1.getEndtime();
				}
			});
			Session session = results.get(0);
			session = manipulateSession(session, websiteId, browserSessionId,
					cache, curTimeUnix, refererWebsiteId, key, useCache, c);
			return session;
		} else {
			Session session = new Session();
			session.setId(0l);
			session.setSessionid("0");
			session.setLeadid(0);
			session.setBrowserLead("");
			return session;
		}
	}

	/**
	 * Fills the browser lead from the cached Lead under MD5(websiteId_browserSessionId), or else
	 * from the stored lead row, and then applies the timeouts. Only a resumed session gets its
	 * page count refreshed and its id re-cached under key, so a discarded one is searched for
	 * again on the next call.
	 */
	private Session manipulateSession(Session session, int websiteId,
			String browserSessionId, DICacheManager cache, int curTimeUnix,
			int refererWebsiteId, String key, boolean useCache, DBInfo c) throws DaoException {
		String keyLead = ProcessorUtils.getMD5("" + websiteId + "_"
				+ browserSessionId);
		Lead found = null;
		if (useCache) {
		found = (Lead) cache.get(
				CacheGroups.LEAD_DATA, keyLead);
		}
		if (found != null) {
			session.setBrowserLead(found.getLeadId());
		} else {
			Lead lead = leadDAO.getById(session.getLeadid(), c);
			if (lead != null) {
				session.setBrowserLead(lead.getLeadId());
			}
		}
		// Example with curTimeUnix 10000: endtime 8500 (idle 1500s) is resumed; endtime 7500 (idle
		// 2500s) is resumed only when its websiteid equals refererWebsiteId; endtime 6000 (idle
		// 4000s) is discarded in either case.
		if (session.getEndtime() < curTimeUnix - SESSION_TIMEOUT
				&& (session.getWebsiteid() != refererWebsiteId || session
						.getEndtime() < curTimeUnix - SESSION_SAMEREF_TIMEOUT)) {
			session.setDiscard(true);
		} else {
			session.setProccess(true);
	        session.setDiscard(false);
	        // The page count is recounted from page view rows for this session id rather than
	        // taken from the stored row.
	        session.setPagecount(pageViewDAO.getSessionPageViewCount("" + session.getId(), c));
	        cache.set(CacheGroups.SESSION_DATA, key,
					session.getId());
		}
		return session;
	}

	/**
	 * Only a positive answer is cached in SESSION_EXIST, so a lead with no session on the website
	 * is queried again on every call until one appears.
	 */
	public boolean sessionExists(int intLeadId, Integer websiteId, DBInfo c) throws DaoException {
		String key = ProcessorUtils.getMD5("" + websiteId + "_" + intLeadId);
		DICacheManager cache = DICacheManager.load();
		Boolean found = (Boolean) cache.get(CacheGroups.SESSION_EXIST, key);

		if (found != null) {
			return found;
		}
		boolean exists = false;
		
		SearchCriteria criteria = new SearchCriteria();
		criteria.addFilter("leadid", intLeadId, FilterType.EQUALS);
		criteria.addFilter("websiteid", websiteId, FilterType.EQUALS);
		@SuppressWarnings("unchecked")
		List<Session> results = filterBy(criteria, c);
		if (!results.isEmpty()) {
			exists = true;
			cache.set(CacheGroups.SESSION_EXIST,
					key, exists);
		}
		return exists;
	}

	/**
	 * True when the lead has at least one session on the website that started strictly before
	 * timeLimit; the limit of 1 keeps the query to a single row.
	 */
	public boolean hasPreviousSession(int intLeadId, Integer websiteId,
			int timeLimit, DBInfo c) throws DaoException {
		SearchCriteria criteria = new SearchCriteria();
		criteria.addFilter("leadid", intLeadId, FilterType.EQUALS);
		criteria.addFilter("websiteid", websiteId, FilterType.EQUALS);
		criteria.addFilter("starttime", timeLimit, FilterType.LESS);
		criteria.setLimit(1);
		@SuppressWarnings("unchecked")
		List<Session> results = filterBy(criteria, c);
		if (!results.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a fresh session that starts and ends at curTimeUnix, with a page count of 0 and
	 * pageId as both landing and exit page. checkLeadData may be null, which leaves lead status
	 * and return visit unset and skips the lead update. ipTableData must not be null.
	 */
	public Session saveSession(Integer websiteId, 
			String hostName, String browserSessionId, int intLeadId,
			Lead checkLeadData, int visitNumber, String ip,
			int curTimeUnix, String userAgent, BrowserData browserData,
			Map<String, String> paramsMap, String pageId, String pageUrl,
			int timeoffsetMinutes, IPTable ipTableData,
			DBInfo c) throws DaoException {
		int mobile = browserData.getType();
		// Only the exact string "true" in parameter je counts as Java enabled; anything else,
		// including a missing key, gives 0.
		int javaEnabled = "true".equals(paramsMap.get("je")) ? 1 : 0;
		TempSessionData data = generateSessionData(paramsMap,
				hostName, pageUrl,websiteId, userAgent, browserData, c);
		Long ipAton = getInetAtom(ip, c);

		Session session = new Session();
		session.setSessionid(browserSessionId);
		session.setHostname(hostName);
		session.setIp(ipAton);
		session.setLeadid(intLeadId);
		if (checkLeadData != null) {
			session.setLeadstatus(checkLeadData.getStatus());
			session.setReturnvisit(checkLeadData.isLeadExists() ? 1 : 0);
		}
		session.setBrowser(data.getBrowserId());
		session.setOs(data.getOsId());
		session.setMobile(mobile);
		session.setDevice(0);
		session.setFlashversion(paramsMap.get("fv"));
		session.setJavaenabled(javaEnabled);
		session.setLanguage(data.getLanguageId());
		session.setScreenresw(ProcessorUtils.parseInt(paramsMap.get("srw")));
		session.setScreenresh(ProcessorUtils.parseInt(paramsMap.get("srh")));
		session.setViewportw(ProcessorUtils.parseInt(paramsMap.get("vpw")));
		session.setViewporth(ProcessorUtils.parseInt(paramsMap.get("vph")));
		session.setLandingpageid(ProcessorUtils.parseLong(pageId));
		session.setExitpageid(ProcessorUtils.parseLong(pageId));
		session.setReferer(data.getReferer());
		session.setRefererhost(data.getRefererHostId());
		session.setChannel(data.getChannelId());
		session.setKeyword(data.getKeyword() == null ? "" : data.getKeyword());
		session.setSearchposition(data.getSearchPosition());
		session.setPagecount(0);
		session.setStarttime(curTimeUnix);
		session.setEndtime(curTimeUnix);
		session.setTimeoffset(timeoffsetMinutes);
		session.setCountry(ipTableData.getCountry());
		session.setChanneltype(data.getChannelTypeId());
		session.setWebsiteid(websiteId);
		session.setVisitnumber(visitNumber);
		session.setUseragent(data.getUseragentId());
		// The entity returned here is not kept; the caller gets the instance built in this method,
		// flagged for processing.
		saveOrUpdateEntity(session, null, c);
		session.setProccess(true);

		// Update the lead's last session time
		if (checkLeadData != null) {
			checkLeadData.setLastSessionTime(curTimeUnix);
			leadDAO.saveOrUpdateEntity(checkLeadData, intLeadId, c);
		}
		
		return session;
	}

	/**
	 * Sessions whose file data was created at least 30 minutes ago and no longer ago than the
	 * configured number of days.
	 */
	public List<Session> getRecentlyExpiredSessions(DBInfo c) throws DaoException {
		return getExpiredSessions(c, 30, Settings.getExpiredSessionsLimit());
	}
	
	/**
	 * timeInf is in minutes and daysUp in days, both counted back from the database's
	 * UNIX_TIMESTAMP(); e.g. timeInf 30 and daysUp 2 keep creation times between now-172800 and
	 * now-1800 seconds. Only status-1 rows not yet post-processed on this file server qualify, at
	 * most 1000 per call, newest first when reverse order is set.
	 */
	public List<Session> getExpiredSessions(DBInfo c, long timeInf, long daysUp)
			throws DaoException {
		String query = "SELECT s.id, s.websiteid FROM #propertydb#.da_session s "
				+ "JOIN #propertydb#.da_session_filedata fs ON (s.id=fs.id) WHERE "
				+ " s.status = 1"
				+ " and fs.postprocessflag = "
				+ PostProcessFlag.NOT_STARTED.getValue()
				+ " and fs.creationtime <="
				+ "UNIX_TIMESTAMP()-60*"
				+ timeInf
				+ " and fs.fileserver ='"+Settings.getFileServer()
				+ "' and fs.creationtime>=UNIX_TIMESTAMP()-86400*"
				+ daysUp
				+ (Settings.isFilesReverseOrder() ? " order by fs.creationtime desc"
						: "")
				+" LIMIT 0, 1000";

		return getSQLQueryResult(query, c);
	}
	
	/**
	 * Marks as deleted and unplayable each session whose starttime equals retentionDate exactly,
	 * saving them one at a time through save so the SESSION_DATA cache entry is written as well.
	 */
	public void updateRetentionSessions(DBInfo c, long retentionDate)
			throws DaoException {
		SearchCriteria criteria = new SearchCriteria();
		criteria.addFilter("starttime", retentionDate, FilterType.EQUALS);
		@SuppressWarnings("unchecked")
		List<Session> results = filterBy(criteria, c);
		for (Session s : results) {
			// Update journeyflags, isPlayable and save
			s.setJourneyflags(JourneyFlags.DELETED.getValue());
			s.setIsPlayable(0);
			save(s,c);
		}
	}

	/**
	 * Sets the flag on every session started before timeLimit in a single UPDATE; the DELETED flag
	 * also clears isPlayable, as updateRetentionSessions does row by row.
	 */
	public void changeSessionJourneyFlag(long timeLimit, JourneyFlags flag, DBInfo c)
			throws DaoException {
		String query = "UPDATE #propertydb#.da_session SET journeyflags = "
				+ flag.getValue();

		// If deleted flag set isPlayable to 0
		if (flag.equals(JourneyFlags.DELETED)) {
			query = query.concat(", isPlayable=0");
		}
		query = query.concat(" WHERE starttime < " + timeLimit);
		executeQuery(query, c);
	}
	
	public List<Session> getSessionsWithWrongFlags(DBInfo c) throws DaoException {
		SearchCriteria criteria = new SearchCriteria();
		criteria.addFilter("isPlayable", 1, FilterType.EQUALS);
		criteria.addFilter("status", 2, FilterType.EQUALS);
		criteria.addFilter("journeyflags", JourneyFlags.MISSING_JOURNEY.getValue(), FilterType.EQUALS);
		// Unix seconds 60 days ago (60*60*24*60 = 5184000), so only recent playable status-2
		// sessions still flagged as missing a journey are returned.
		long dateLimit = (new Date().getTime()/1000)-60*60*24*60;
		criteria.addFilter("starttime", dateLimit, FilterType.GREATER_EQUAL);
		return filterBy(criteria, c);
	}

	/**
	 * Returns the day of the website's earliest session through getDay, or null when the website
	 * has none.
	 */
	public Date getFirstSessionStartDate(int websiteId, DBInfo c) throws DaoException {
		String query = "SELECT s.* FROM #propertydb#.da_session s where websiteid="+websiteId+" order by starttime limit 1";
		@SuppressWarnings("unchecked")
		List<Session> result = getSQLQueryResult(query, c);
		if (!result.isEmpty()) {
			Session s = getSQLQueryResult(query, c).get(0);
			return getDay(s.getStarttime(), c);
		}
		return null;
	}

	public boolean isSessionInSegment(Session session, String segmentQuery,DBInfo dbInfo) throws DaoException {
		// The segment query must contain the #sessionid# placeholder; every occurrence is replaced
		// with this session's id, and any returned row counts as a match.
		String query = segmentQuery.replaceAll("#sessionid#", ""+session.getId());
		@SuppressWarnings("unchecked")
		List<Session> result = getSQLQueryResult(query, dbInfo);
		if (!result.isEmpty()) {
			return true;
		}
		return false;
	}
	
	public List<Long> areSessionsInSegment(List<Session> sessions, String segmentQuery,DBInfo dbInfo) throws DaoException {
		// No session is in the segment when there is none to check.
		if (sessions.isEmpty()) {
			return new ArrayList<Long>();
		}
		// Builds " IN (id1,id2," and then drops the trailing comma; e.g. ids 5 and 9 turn " =
		// #sessionid#" into " IN (5,9)". Only that exact text, with its spaces and equals sign, is
		// rewritten, and the ids of the returned rows are collected.
		String in = " IN (";
		for (Session session : sessions) {
			in+=session.getId()+",";
		}
		String query = segmentQuery.replaceAll(" = #sessionid#", in.substring(0, in.length()-1)+")");
		List<Long> matchingIDs = new ArrayList<Long>();
		@SuppressWarnings("unchecked")
		List<Session> result = getSQLQueryResult(query, dbInfo);
		for (Session s: result){
			matchingIDs.add(s.getId());
		}
		return matchingIDs;
	}

	/**
	 * Turns lastDate into the bounds of its calendar day by formatting and reparsing it in the
	 * default time zone, then delegates with those bounds.
	 */
	public List<Long> getSessionsInSegmentAndDay(String segmentQuery, Date lastDate,DBInfo dbInfo) throws DaoException {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		LOG.info(String.format("Start date: %s", sdf.format(lastDate)));  
		DateTime time = DateTime.parse(sdf.format(lastDate), DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss"));
		Date start = time.withTimeAtStartOfDay().toDate();
		Date end = time.plusDays(1).withTimeAtStartOfDay().toDate();
		return getSessionsInSegmentAndInterval(segmentQuery, start, end, dbInfo);
	}
	
	/**
	 * Rewrites "= #sessionid#" to "<> 0" so the segment matches any session, then appends endtime
	 * bounds in Unix seconds. Both bounds are exclusive, so a session ending exactly at start or
	 * end is left out. The segment query must end where an AND clause can be appended.
	 */
	public List<Long> getSessionsInSegmentAndInterval(String segmentQuery, Date startDate, Date lastDate,DBInfo dbInfo) throws DaoException {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDate);
		long start = calendar.getTimeInMillis()/1000;
		calendar.setTime(lastDate);
		long end = calendar.getTimeInMillis()/1000;
		String query = segmentQuery.replaceAll("= #sessionid#", "<> 0");
		query +=" AND "+"#propertydb#"+".`da_session`.`endtime` <"+end
				+" AND "+"#propertydb#"+".`da_session`.`endtime` >"+start;
		LOG.info(String.format("Executing query: %s", query));
		List<Long> matchingIDs = new ArrayList<Long>();
		@SuppressWarnings("unchecked")
		List<Session> result = getSQLQueryResult(query, dbInfo);
		for (Session s: result){
			matchingIDs.add(s.getId());
		}
		return matchingIDs;
	}
	
	/**
	 * Pages through sessions that ended inside lastDate's day, returning up to 10 ids greater than
	 * sessionId in ascending order, so passing the last id of one page fetches the next.
	 */
	public List<Long> getDaySessionsWithLimit(Long sessionId, Date lastDate,DBInfo dbInfo) throws DaoException {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		DateTime time = DateTime.parse(sdf.format(lastDate), DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss"));
		Date start = time.withTimeAtStartOfDay().toDate();
		Date end = time.plusDays(1).withTimeAtStartOfDay().toDate();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(start);
		long startInSec = calendar.getTimeInMillis()/1000;
		calendar.setTime(end);
		long endInSec = calendar.getTimeInMillis()/1000;
		String query = "select id from #propertydb#."+"`da_session`"
				+" WHERE "+"#propertydb#"+".`da_session`.`endtime` <"+endInSec
				+" AND "+"#propertydb#"+".`da_session`.`endtime` >"+startInSec
				+" AND "+"#propertydb#"+".`da_session`.id >"+sessionId
				+" ORDER BY id LIMIT 10";
		List<Long> matchingIDs = new ArrayList<Long>();
		@SuppressWarnings("unchecked")
		List<Session> result = getSQLQueryResult(query, dbInfo);
		for (Session s: result){
			matchingIDs.add(s.getId());
		}
		return matchingIDs;
	}
	
	/**
	 * This function will generate data that is going to be saved in Sessions
	 * 
	 * @param paramsMap
	 * @param hostName
	 * @param pageUrl
	 * @param websiteId
	 * @param userAgent
	 * @param browserData
	 * @param c
	 * @return the generated session data
	 * @throws DaoException
	 */
	private TempSessionData generateSessionData(Map<String, String> paramsMap,
			String hostName, String pageUrl, int websiteId, String userAgent,
			BrowserData browserData, DBInfo c) throws DaoException {
		// Session related data
		try {
			TempSessionData data = new TempSessionData();
			// Get the referer
			String[] refererParts = getReferer(paramsMap);
			String referer = refererParts[0];
			String refererHost = refererParts[1];
			// Get the channel
			Channel detectedChannel = channelDAO.getChannelWithSearchPosition(hostName,
					pageUrl, referer, c);
			String channel = detectedChannel.getName();
			String keyword = detectedChannel.getKeyword();
			data.setSearchPosition(detectedChannel.getSearchPosition());
			String channelType = detectedChannel.getType();
			// A Google or generic referer channel with a gclid in the page query is reclassified
			// as paid search, taking the keyword from the referer's q parameter when there is one;
			// e.g. a referer with ?q=red%20shoes gives "red shoes".
			if (checkChannel(channel, paramsMap)) {
				channel = "Google PPC";
				channelType = "Advertising";
				// Extract search query
				Pattern queryPattern = Pattern.compile("^.*[\\?#&]q=([^&]+).*$");
				Matcher queryMatcher = queryPattern.matcher(referer);
				
				if (queryMatcher.matches()) {
					keyword = URLDecoder.decode(queryMatcher.group(1), "UTF-8");					
				}
			}
			// A referer whose host and the page host end with one another counts as internal: the
			// referer is cleared and the channel becomes Direct. Only an external referer gets a
			// Referer Host classification id.
			if ("Referer".equals(channel)) {
				if (refererHost.endsWith(hostName) || hostName.endsWith(refererHost)) {
					referer = "";
					channel = "Direct";
				} else {
					data.setRefererHostId(classificationDAO.getClassificationId(websiteId,
							taxonomyDAO.getByName("Referer Host", c),
							refererHost, c));
				}
			}
			// Process keyword
			data.setKeyword(keyword);
			// Get the user agent id
			data.setUseragentId(userAgentDAO.getUserAgentId(websiteId,
					userAgent, c));

			// Get the general classification data
			data.setChannelId(classificationDAO.getClassificationId(websiteId,
					taxonomyDAO.getByName("Channel", c), channel, c));
			data.setChannelTypeId(classificationDAO.getClassificationId(
					websiteId, taxonomyDAO.getByName("Channel Type", c),
					channelType, c));
			data.setOsId(classificationDAO.getClassificationId(websiteId,
					taxonomyDAO.getByName("OS", c), browserData.getOs(), c));
			data.setBrowserId(classificationDAO.getClassificationId(websiteId,
					taxonomyDAO.getByName("Browser", c),
					browserData.getBrowser(), c));
			data.setLanguageId(classificationDAO.getClassificationId(websiteId,
					taxonomyDAO.getByName("Language", c),
					paramsMap.get("lan").toLowerCase(), c));
			data.setReferer(referer);
			return data;
		} catch (Exception e) {
			throw new DaoException(e);
		}
	}

	/**
	 * Adds one goal and goalValue to the session's running totals; an unknown sessionId changes
	 * nothing.
	 */
	public void updateGoalValues(long sessionId, float goalValue, DBInfo c) throws DaoException {
		Session s = get(sessionId, c);
		if (s != null) {
			s.setGoalcount(s.getGoalcount() + 1);
			s.setGoalvalue(goalValue + s.getGoalvalue());
			saveOrUpdateEntity(s, sessionId, c);
		}
	}

	/**
	 * Check if this is Google Advertising
	 * 
	 * @param channel
	 * @param paramsMap
	 * @return true if this is Google Advertising
	 */
	private boolean checkChannel(String channel, Map<String, String> paramsMap) {
		String pageQuery = "";
		if (paramsMap.containsKey("qu") && !"".equals(paramsMap.get("qu").trim())) {
			pageQuery = paramsMap.get("qu");
		}
		// gclid must be a whole parameter, at the start of the query or after an &; e.g.
		// "utm=x&gclid=abc" matches but "xgclid=abc" does not. pageQuery stays empty unless qu is
		// non-blank.
		return (("Referer".equals(channel) || (channel != null && 
				channel.toLowerCase().contains("google"))) && pageQuery.matches("^(.+&)?gclid=([^&]+).*$"));
	}

	/**
	 * Extracts the referer (without scheme) and its host from the request parameters.
	 * 
	 * @param paramsMap
	 * @return the referer at index 0 and its host at index 1
	 * @throws MalformedURLException
	 */
	private String[] getReferer(Map<String, String> paramsMap)
			throws MalformedURLException {
		String referer = "";
		String[] result = new String[2];
		if (paramsMap.get("ref") != null && !"".equals(paramsMap.get("ref"))) {
			referer += paramsMap.get("ref").trim();
			if (referer.length() > 0 && !referer.startsWith("http://") && !referer.startsWith("https://")) {
				referer = "http://" + referer;
			}
			URL refererURL = new URL(referer);
			result[1] = refererURL.getHost();
		}
		if (referer.startsWith("https://") || referer.startsWith("http://")) {
			referer = referer.substring(referer.indexOf("://") + 3);
		}
		result[0] = referer;		
		return result;
	}
}

/*
 * Closes finished visitor journeys as a controlled worker thread. For each queued FinishedJourney
 * it loads the session from the account's database and parses the DXSTask result to set journey
 * flags, page view end times and allowance use. It then runs the behaviour step, scores the lead
 * and sets the session's post-process flag to FINISHED. Journeys are walked in queue order, and a
 * new DBInfo and pooled connection are opened only when the account number changes, so consecutive
 * journeys of one account share a connection. Once all journeys are done, the closed sessions of
 * each account are matched in batches, first against segment queries and then against funnel
 * option queries. With the threadId constructor, the file service, DXSTask and the other fields
 * are only set when init runs.
 */
package com.dorvatix.services.postprocessor.threads;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.base.BinaryFlagsUtil;
import com.dorvatix.base.ControlledThread;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.DecibelDateFormatter;
import com.dorvatix.dao.filtering.AccountPageViewsDAO;
import com.dorvatix.dao.filtering.AssetLinkDAO;
import com.dorvatix.dao.filtering.FunnelDAO;
import com.dorvatix.dao.filtering.LeadDAO;
import com.dorvatix.dao.filtering.OptionDAO;
import com.dorvatix.dao.filtering.PageViewDAO;
import com.dorvatix.dao.filtering.PageviewAssetDAO;
import com.dorvatix.dao.filtering.PageviewMetadataDAO;
import com.dorvatix.dao.filtering.SegmentDAO;
import com.dorvatix.dao.filtering.SessionDAO;
import com.dorvatix.dao.filtering.SessionFiledataDAO;
import com.dorvatix.dao.filtering.SessionFunnelDAO;
import com.dorvatix.dao.filtering.SessionSegmentDAO;
import com.dorvatix.dao.filtering.entities.Funnel;
import com.dorvatix.dao.filtering.entities.Lead;
import com.dorvatix.dao.filtering.entities.Option;
import com.dorvatix.dao.filtering.entities.PageView;
import com.dorvatix.dao.filtering.entities.PageviewMetadata;
import com.dorvatix.dao.filtering.entities.Segment;
import com.dorvatix.dao.filtering.entities.Session;
import com.dorvatix.dao.filtering.entities.SessionFiledata;
import com.dorvatix.dao.postprocess.entities.FinishedJourney;
import com.dorvatix.dao.rules.GoalDAO;
import com.dorvatix.dao.rules.GoalTypeDAO;
import com.dorvatix.dao.rules.entities.Goal;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.enums.JourneyFlags;
import com.dorvatix.enums.PostProcessFlag;
import com.dorvatix.exceptions.BaseException;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.reflection.ReflectionUtils;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.files.FileTransferService;
import com.dorvatix.services.postprocessor.behaviour.DXSTask;
import com.dorvatix.services.postprocessor.threads.beans.CloseJourneyPageViewResult;
import com.dorvatix.services.postprocessor.threads.beans.CloseJourneySessionResult;
import com.dorvatix.services.scoring.ScoringDataBean;
import com.dorvatix.services.scoring.ScoringService;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloseJourneyTask extends ControlledThread<FinishedJourney> {
    
    /**
     * Id passed to the ConnectionPool when opening and closing this worker's connections, and
     * printed in its logs; the long constructor never sets it, so there it stays 0.
     */
    int threadId;
    
    @Autowired(type = AutowiredType.SERVICE)
    FileTransferService fileTransferService;
    
    AccountService accountService;
    
    @Autowired
    SessionDAO sessionDAO;
    
    @Autowired
    PageViewDAO pageViewDAO;
    
    @Autowired
    AccountPageViewsDAO accountPageViewsDAO;
    
    /**
     * Holds the PageviewMetadataDAO, used for the per-page-view counter check and for the
     * per-session list that checkMissingPageViews reads.
     */
    @Autowired
    PageviewMetadataDAO pageViewSizeDAO;
    
    @Autowired
    LeadDAO leadDAO;
    
    @Autowired(type = AutowiredType.RULES)
    GoalDAO goalDAO;
    
    @Autowired(type = AutowiredType.RULES)
    GoalTypeDAO goalTypeDAO;
    
    @Autowired(type = AutowiredType.SERVICE)
    ScoringService scoringService;
    
    @Autowired
    SegmentDAO segmentDAO;
    
    @Autowired
    FunnelDAO funnelDAO;
    
    @Autowired
    SessionSegmentDAO sessionSegmentDAO;

    /**
     * Gives getCloseJourneyResult the text parsed in getJourneyInfoFromPython, and execute runs
     * the behaviour calculation; it is set in init or by the long constructor.
     */
    DXSTask task;
    
    @Autowired
    SessionFunnelDAO sessionFunnelDAO;
    
    @Autowired
    OptionDAO optionDAO;
    
    /**
     * Holds the SessionFiledataDAO, which moves sessions' post-process flag and stores the
     * allowance-used and missing-page-view values.
     */
    @Autowired
    SessionFiledataDAO sessionFileserverDAO;
    
    @Autowired
    AssetLinkDAO assetLinkDAO;

    @Autowired
    PageviewAssetDAO pageviewAssetDAO;

    private static final DILogger LOG = new DILogger(CloseJourneyTask.class.getName());

    @Override
    public int getThreadId() {
        return this.threadId;
    }

    @Override
    public int getSleepingTime() {
        return 10000;
    }
    
    /**
     * Only the id and account service are set here; the other dependencies stay null until init
     * fills them.
     */
    public CloseJourneyTask(int threadId, AccountService accountService) {
        super(threadId);
        this.accountService = accountService;
        this.threadId = threadId;
    }
    
    /**
     * Takes every dependency directly and calls the no-argument super constructor, so threadId
     * keeps its default 0.
     */
    public CloseJourneyTask(FileTransferService fileTransferService, AccountService accountService, SessionDAO sessionDAO, PageViewDAO pageViewDAO, AccountPageViewsDAO accountPageViewsDAO, PageviewMetadataDAO pageViewSizeDAO, LeadDAO leadDAO, GoalDAO goalDAO,
            GoalTypeDAO goalTypeDAO, ScoringService scoringService, SegmentDAO segmentDAO, FunnelDAO funnelDAO, SessionSegmentDAO sessionSegmentDAO, DXSTask task, SessionFunnelDAO sessionFunnelDAO, OptionDAO optionDAO, 
            SessionFiledataDAO sessionFileserverDAO, PageviewAssetDAO pageviewAssetDAO, AssetLinkDAO assetLinkDAO) {
        super();
        this.fileTransferService = fileTransferService;
        this.accountService = accountService;
        this.sessionDAO = sessionDAO;
        this.pageViewDAO = pageViewDAO;
        this.accountPageViewsDAO = accountPageViewsDAO;
        this.pageViewSizeDAO = pageViewSizeDAO;
        this.leadDAO = leadDAO;
        this.goalDAO = goalDAO;
        this.goalTypeDAO = goalTypeDAO;
        this.scoringService = scoringService;
        this.segmentDAO = segmentDAO;
        this.funnelDAO = funnelDAO;
        this.sessionSegmentDAO = sessionSegmentDAO;
        this.task = task;
        this.sessionFunnelDAO = sessionFunnelDAO;
        this.optionDAO = optionDAO;
        this.sessionFileserverDAO = sessionFileserverDAO;
        this.pageviewAssetDAO = pageviewAssetDAO;
        this.assetLinkDAO = assetLinkDAO;
    }

    @Override
    public void init(int threadId) {
        // The file service is built before the reflection step, with the thread id boxed as an
        // Integer.
        this.fileTransferService = new FileTransferService(Integer.valueOf(threadId));

        // Delegates field filling to ReflectionUtils.autowireFields with this task and its thread
        // id, between building the file service and creating DXSTask.
        ReflectionUtils.autowireFields(this, threadId);
        
        this.task = new DXSTask(threadId);
    }

    @Override
    public void executeThread() {
        
        AccountInfo account = null;
        DBInfo dbInfo = null;
        
        // sessions collects the sessions found for each account, later fed in batches to
        // preSegment and preFunnel; clients keeps the DBInfo opened for each account so those
        // batches query through that account's connection.
        Map<AccountInfo, List<Session>> sessions = new HashMap<>();
        Map<AccountInfo, DBInfo> clients = new HashMap<>();
        
        try {
            if (inProgress.isEmpty() == false) {
                // Drops leading journeys whose website id has no account until one resolves. If
                // none resolves, inProgress ends up empty and the loop below does nothing, so
                // account is never read while null.
                while (account == null && inProgress.isEmpty() == false) {
                    account = this.accountService.getAccountFromFullList(inProgress.get(0).getWebsiteId());
                    if (account != null) {
                        dbInfo = account.generateDBInfo();
                        dbInfo.setConnection(ConnectionPool.getConnection(account, threadId));
                        LOG.forceLog(String.format("Found %d finished sessions, my thread id is %d", inProgress.size(), this.threadId));
                        clients.put(account, dbInfo);
                    } else {
                        LOG.warning(String.format("Website id %d has no account ??", inProgress.get(0).getWebsiteId()));
                        inProgress.remove(0);
                    }
                }
            }
            // dbInfo and account carry over between iterations, so each journey is handled with
            // the connection of the last account that resolved.
            for (FinishedJourney journeyInfo : inProgress) {
                AccountInfo newAccount = this.accountService.getAccountFromFullList(journeyInfo.getWebsiteId());
                // Accounts are compared by account number. For example, journeys of accounts A, A,
                // B, A open connections for A, then B, then A again, and clients keeps whichever
                // DBInfo was last put for each account key. A journey whose website has no account
                // keeps the previous dbInfo.
                if (newAccount != null && account.getAccountNumber().equals(newAccount.getAccountNumber()) == false) {
                    // client change
                    dbInfo = newAccount.generateDBInfo();
                    dbInfo.setConnection(ConnectionPool.getConnection(newAccount, threadId));
                    account = newAccount;
                    clients.put(account, dbInfo);
                }
                // One DBInfo serves every journey of an account, so its website id is reset per
                // journey before the session lookup.
                dbInfo.setWebsiteId(journeyInfo.getWebsiteId());
                Session session = this.sessionDAO.get(journeyInfo.getSessionId(), dbInfo);
                if (session != null) {
                    // A session is grouped and closed only when its own website resolved to an
                    // account; otherwise nothing more is done with it here.
                    if (newAccount != null) {
                        if (sessions.containsKey(account)) {
                        	sessions.get(account).add(session);
                        } else {
                        	List<Session> newSessions = new ArrayList<>();
                        	newSessions.add(session);
                        	sessions.put(account, newSessions);
                        }
                        // method to handle journey's ending
                        this.closeJourney(session, account, dbInfo);
                    }
                } else {
                    // A journey without a stored session has nothing to close, so only its
                    // post-process flag is set to FINISHED.
                    this.sessionFileserverDAO.changePostProcessFlag(journeyInfo.getSessionId(), PostProcessFlag.FINISHED, dbInfo);
                }
            }
            // For each account, segment matching runs before funnel matching, using the DBInfo
            // recorded for that account.
            for (AccountInfo acc : sessions.keySet()) {
            	this.preSegment(sessions.get(acc), clients.get(acc));
            	this.preFunnel(sessions.get(acc), clients.get(acc));
            }
            // Connections are closed only after both batches, since preSegment and preFunnel still
            // query through them.
            ConnectionPool.closeThreadConnections(threadId);
            LOG.forceLog(String.format("I'm thread %d and I've finished", this.threadId));
        } catch (BaseException e) {
            LOG.severe(e.getFullMessage());
        } catch (Exception e) {
            LOG.severe("Error on journey flags task", e);
        }
        
    }

    @Override
    public void cleanUp() {
        // Replaces the queue with a fresh empty list instead of clearing the existing one.
        this.inProgress = new ArrayList<>();
    }

    @Override
    public boolean getIdle() {
        // Always reports the worker as busy.
        return false;
    }
    
    // Whatever happens, the post process flag of the session is marked as "FINISHED"
    private void closeJourney(Session session, AccountInfo account, DBInfo dbInfo) {
        // getJourneyInfoFromPython runs first and saves the flagged session. Its boolean picks the
        // branch: true runs the behaviour task, false checks the stored journey size.
        try {
            boolean validJourney = this.getJourneyInfoFromPython(session, dbInfo);
            // The session's start day, formatted by DecibelDateFormatter, is passed to both the
            // behaviour task and getJourneySize.
            Date startDate = this.sessionDAO.getDay(session.getStarttime(), dbInfo);
            DecibelDateFormatter sdf = new DecibelDateFormatter();
            String date = sdf.format(startDate);
            if (validJourney) {
                // call to behaviour calculation script
                try {
                    // Every argument is passed as a string. A failure here is logged on its own,
                    // and scoring and the flag update still follow.
                    task.execute(dbInfo, "" + session.getId(), "" + session.getWebsiteid(), date, "" + session.getStarttime(), ""+session.getIsfavourite());
                } catch (Exception e) {
                    LOG.severe("Error on behaviour script", e);
                }
            } else {
                long size = fileTransferService.getJourneySize(session.getWebsiteid(), session.getId().longValue(), date, account);
                // A size of 0 overwrites all journey flags with MISSING_JOURNEY, not adding to
                // them, and makes the session unplayable. Any other size means data exists but
                // could not be read, so the session is only marked finished again.
                if (size == 0) {
                    session.setJourneyflags(JourneyFlags.MISSING_JOURNEY.getValue());
                    session.setIsPlayable(0);
                } else {
                    LOG.severe("Error on journey flag task, package is not readable");
                    this.setFinishedJourney(session);
                }
                // This save comes after the one inside getJourneyInfoFromPython, so the changes
                // made in this branch are stored too.
                this.sessionDAO.save(session, dbInfo);
            }
            
            // Scoring runs for valid and invalid journeys alike; calculateScore catches its own
            // errors.
            this.calculateScore(session, dbInfo, account);
            
            // The FINISHED flag and removal of the session's HTML storage are reached only when
            // every step above returned without throwing to the catch below.
            this.sessionFileserverDAO.changePostProcessFlag(session.getId(), PostProcessFlag.FINISHED, dbInfo);
            this.fileTransferService.removeSessionHTMLStorage(session.getWebsiteid(), session.getId());
        } catch (Exception e) {
            LOG.severe("Error on journey flag task", e);
        }
    }

    /**
     * Returns true only when the task result is not ERROR and parses as CloseJourneySessionResult.
     * Along the way it marks the session finished, compares page view counts, moves end times,
     * sets incomplete flags, records allowance use and missing page views, and saves the session.
     */
    private boolean getJourneyInfoFromPython(Session session, DBInfo dbInfo) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Lets Jackson accept NaN and Infinity tokens in numeric fields of the result.
            mapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
            String cmdResult = this.task.getCloseJourneyResult(session, dbInfo);

            boolean output = false;
            
            // update journey flags always
            this.setFinishedJourney(session);

            // The result is trimmed before the comparison, so ERROR with surrounding whitespace
            // still counts as a failure.
            if ("ERROR".equals(cmdResult.trim()) == false) {

                // Set before parsing and reset to false in the catch if the text is not valid
                // JSON.
                output = true;
                    
                try {
                    CloseJourneySessionResult result = mapper.readValue(cmdResult, CloseJourneySessionResult.class);

                    // A page view count mismatch means some HTML is missing
                    List<PageView> sessionPageViews = this.pageViewDAO.getPageViewsInSession(session.getId().longValue(), dbInfo);
                    
                    // A null page view list counts as 0. For example, 5 stored page views against
                    // 4 reported adds INCOMPLETE_HTML to the session.
                    if (sessionPageViews.size() != (result.getPageViews() == null ? 0 : result.getPageViews().size())) {
                        session.setJourneyflags(BinaryFlagsUtil.addFlagValue(session.getJourneyflags(), JourneyFlags.INCOMPLETE_HTML.getValue()));
                    }
                    
                    // A limit of 0 or less turns off the allowance calculation below.
                    int pageViewSizeLimit = this.accountService.getWebsiteLimit(session.getWebsiteid());
                    boolean hasHTML = false;
                    
                    // Allowance use starts at the session's page count and grows by the excess of
                    // each oversized page view.
                    int pvUsed = session.getPagecount();
                    // lastEndTime ends as the end time of the last page view processed, possibly
                    // extended by its last patch. firstStartTime stays 0 until a page view is
                    // seen, then holds the smallest start time.
                    int lastEndTime = 0;
                    int firstStartTime = 0;
                    
                    if (result.getPageViews() != null) {
	                    for (CloseJourneyPageViewResult pv : result.getPageViews()) {
                            
                            PageView pageView = this.pageViewDAO.get(pv.getPageViewId(), dbInfo);
	                        
                            // Asset size and reported size are each divided by 1000 with
                            // truncation before they are added, and the sum is compared with the
                            // website limit.
                            int resourceSize = (int)(this.pageviewAssetDAO.getPageViewAssetsSize(pv.getPageViewId(), dbInfo) / 1000);
                            
	                        int size = (int)(pv.getSize() / 1000) + resourceSize;
                            int excess = 0;
                            boolean updatePv = false;
	                        if (pageView != null) {
	                            lastEndTime = pageView.getEndtime();
	                            
	                            // PAGEVIEW ALLOWANCE CALCULATOR
	                            if (pageViewSizeLimit > 0 && size > pageViewSizeLimit) {
	                                // Integer division: with a limit of 500, a size of 1200 gives
	                                // excess 2, so two extra page views are charged, while a size
	                                // of 900 charges 1.
	                                excess = size / pageViewSizeLimit;
	                                pvUsed += excess; 
	                            } 
	                            
	                            // Updating last timestamp
	                            if (pv.getLastPatchTime() > 0 && (pageView.getStarttime() + (int)Math.ceil(pv.getLastPatchTime() / 1000.0) > lastEndTime)) {
	                            	lastEndTime = pageView.getStarttime() + (int)Math.ceil(pv.getLastPatchTime() / 1000.0);
	                            	// A final click adds one more to the end time and 1000 to the
	                            	// focus time.
	                            	if (pv.isLastPatchClick()) {
	                            		lastEndTime += 1;
	                            		pageView.setFocusTime(pageView.getFocusTime() + 1000);
	                            	}
	                                pageView.setEndtime(lastEndTime);
	                                updatePv = true;
	                            }
	                            
	                            // Zero means unset, so the first page view always sets it, and
	                            // later ones only lower it.
	                            if (firstStartTime == 0 || firstStartTime > pageView.getStarttime()) {
	                            	firstStartTime = pageView.getStarttime();
	                            } 
                            
                            // Counting consistency checker
                            this.pageViewSizeDAO.checkCounters(pageView.getId(), dbInfo);
                            
	                        // Setting journey flag information if needed
                            int flag = pageView.getJourneyflags();
	                        // A page view without HTML marks both itself and the session
	                        // INCOMPLETE_HTML. A page view with HTML counts toward playability
	                        // only if its end time is after its start time.
	                        if (pv.getHasHTML() != 1) {
	                            session.setJourneyflags(BinaryFlagsUtil.addFlagValue(session.getJourneyflags(), JourneyFlags.INCOMPLETE_HTML.getValue()));
	                            pageView.setJourneyflags(BinaryFlagsUtil.addFlagValue(pageView.getJourneyflags(), JourneyFlags.INCOMPLETE_HTML.getValue()));
	                        } else if (pageView.getEndtime() - pageView.getStarttime() > 0) {
	                            // at least one page view with html and a non-zero duration
	                            hasHTML = true;
	                        }
	                        
	                        // A page view whose patches are not reported OK marks both itself and
	                        // the session INCOMPLETE_PATCH.
	                        if (pv.getPatchesOK() != 1) {
	                            session.setJourneyflags(BinaryFlagsUtil.addFlagValue(session.getJourneyflags(), JourneyFlags.INCOMPLETE_PATCH.getValue()));
	                            pageView.setJourneyflags(BinaryFlagsUtil.addFlagValue(pageView.getJourneyflags(), JourneyFlags.INCOMPLETE_PATCH.getValue()));
	                        }
	                        
	                        // flag holds the page view's flags from before the two checks, so the
	                        // page view is written only when a flag was added or its end time
	                        // moved.
	                        if (flag != pageView.getJourneyflags() || updatePv) {
	                            //update dbView
	                            this.pageViewDAO.saveOrUpdateEntity(pageView, pageView.getId(), dbInfo);
	                        }
	                        }
	                    }
                        
                        // Reached only when the result lists page views. If none has HTML with a
                        // positive duration, IS_PLAYABLE is removed and isPlayable set to 0; with
                        // a null list the session keeps its playability.
                        if (!hasHTML) {
                            session.setJourneyflags(BinaryFlagsUtil.substractFlagValue(session.getJourneyflags(), JourneyFlags.IS_PLAYABLE.getValue()));
                            session.setIsPlayable(0);
                        }
                    }
                    
                    // The file data row is read by session id, and allowance use is written
                    // whether or not any page view went over the limit.
                    SessionFiledata data = this.sessionFileserverDAO.getById(session.getId(), dbInfo);
                    data.setPvallowanceused(pvUsed);
                    
                    // check PV consistency
                    List<PageviewMetadata> pvs = this.pageViewSizeDAO.getSessionPV(session.getId(), dbInfo);
                    // A counter gap sets pvMissing to 1; nothing here sets it back to 0.
                    if (this.checkMissingPageViews(pvs)) {
                        data.setPvMissing(1);
                    }
                    
                    this.sessionFileserverDAO.saveOrUpdateEntity(data, data.getId(), dbInfo);
                    
                    // Session times only widen: the end moves later, the start moves earlier, and
                    // a start of 0 is replaced by any start found.
                    if (lastEndTime > session.getEndtime()) {
                        session.setEndtime(lastEndTime);
                    }
                    
                    if (firstStartTime > 0 && (session.getStarttime() == 0 || firstStartTime < session.getStarttime())) {
                    	session.setStarttime(firstStartTime);
                    }
                    
                } catch (JsonParseException e) {
                    LOG.severe("Error on closing journey script", e);
                    output = false;
                }
            } else {
                // An ERROR result makes the session unplayable while setFinishedJourney has still
                // marked it finished.
                session.setJourneyflags(BinaryFlagsUtil.substractFlagValue(session.getJourneyflags(), JourneyFlags.IS_PLAYABLE.getValue()));
                session.setIsPlayable(0);
            }

            // update journey flags always
            this.sessionDAO.save(session, dbInfo);
            // Every path reaching this point saves the session, the ERROR path included;
            // exceptions other than JsonParseException go to the catch below and return false
            // without saving.
            return output;
        } catch (Exception e) {
            LOG.severe(String.format("Error while getting journey info for session %d", session.getId()), e);
            return false;
        }
    }
    
    /**
     * Walks the page view metadata in list order and reports missing data as soon as a tab or page
     * counter jumps by more than one from the last value seen.
     */
    private boolean checkMissingPageViews(List<PageviewMetadata> pvs) {
        // Both counters start at 0, a new tab resets the page count to 0, and null counters are
        // skipped.
        int tabCount = 0;
        int pageCount = 0;
        boolean missingData = false;
        
        if (pvs != null) {
            for (PageviewMetadata pv : pvs) {
                if (pv.getTabCounter() != null) {
                    if (tabCount != pv.getTabCounter()) {
                        // Steps of exactly one in either direction are accepted; for example, tab
                        // counters 0, 1, 3 stop at 3, since the difference from 1 is 2.
                        if (Math.abs(tabCount - pv.getTabCounter()) != 1) {
                            missingData = true;
                            break;
                        } else {
                            tabCount = pv.getTabCounter();
                            pageCount = 0;
                        }
                    }
                }
                if (pv.getPageCounter() != null) {
                    if (pageCount != pv.getPageCounter()) {
                        // Page counters are checked after the tab update, so in a new tab the
                        // first page must be 0 or 1; for example, pages 0, 1, 2 pass, but 0, 2
                        // report missing data.
                        if (Math.abs(pageCount - pv.getPageCounter()) != 1) {
                            missingData = true;
                            break;
                        } else {
                            pageCount = pv.getPageCounter();
                        }
                    }
                }
            }
        }
        // A null or empty list gives false.
        return missingData;
    }
    
    /**
     * Adds FINISHED, removes IN_PROGRESS and sets status 2. It is called from
     * getJourneyInfoFromPython and from the unreadable-package branch of closeJourney.
     */
    private void setFinishedJourney(Session session) {
        session.setJourneyflags(BinaryFlagsUtil.addFlagValue(session.getJourneyflags(), JourneyFlags.FINISHED.getValue()));
        session.setJourneyflags(BinaryFlagsUtil.substractFlagValue(session.getJourneyflags(), JourneyFlags.IN_PROGRESS.getValue()));
                    
        session.setStatus(2);
    }
    
    /**
     * Feeds one session through ScoringService in a fixed sequence: page count, duration,
     * returning visitor, lead score, each page view with its goals, and finally goal value and
     * count. Any exception is logged with its message only and stops the remaining steps.
     */
    private void calculateScore(Session session, DBInfo dbInfo, AccountInfo account) {
        try {
            Lead lead = this.leadDAO.get(session.getLeadid(), dbInfo);
            ScoringDataBean bean = new ScoringDataBean(account.getAccountNumber(), lead.getId(), session.getBrowserLead(), session.getId(), session.getWebsiteid());
            this.scoringService.pageCountScore(bean, session.getPagecount(), dbInfo);
            this.scoringService.sessionLengthScore(bean, session.getDuration(), dbInfo);

            // The return bonus needs both an earlier session of this lead on the website and
            // isLeadExists being true.
            if (this.sessionDAO.hasPreviousSession(session.getLeadid(), session.getWebsiteid(), session.getStarttime(), dbInfo)) {
                if (lead.isLeadExists()) {
                    this.scoringService.visitorReturned(bean, dbInfo);
                }
            }

            /* lead score */
            this.scoringService.newScore(bean, lead.getScore(), dbInfo);

            // page view and Goal scoring is calculated with this
            List<PageView> pageViews = this.pageViewDAO.getPageViewsInSession(session.getId(), dbInfo);
            // Each page view is scored, and then every goal tied to it is passed to
            // goalTypeAchieved.
            for (PageView pv : pageViews) {
                this.scoringService.pageViewScore(bean, "" + pv.getPageid(), pv.getPagerole(), pv, dbInfo);
                
                // Getting next goal for PV
                List<Goal> goals = this.goalDAO.getPageViewGoals(pv.getId(), dbInfo);
                // For each goal
                for (Goal goal : goals) {
                    this.scoringService.goalTypeAchieved(bean, goal.getGoalid(), dbInfo);
                }
            }
            
            // Value of visit is in session not pageview level
            Session s = this.sessionDAO.getById(session.getId(), dbInfo);
            // The session is read again by id, so goal value and count come from the stored row
            // rather than the object passed in; the goal value is truncated to an int.
            this.scoringService.goalValueScore(bean, (int) s.getGoalvalue(), dbInfo);
            this.scoringService.goalCountScore(bean, s.getGoalcount(), dbInfo);

        } catch (Exception e) {
            LOG.severe(String.format("Error while calculating score for session %d: %s", session.getId(), e.getMessage()));
        }
    }
    
    /**
     * Clears the stored funnel links of the sessions and groups the sessions by website. It then
     * runs every option query of each website's funnels over that website's sessions through
     * areSessionsInSegment, and saves one session, funnel and option link per match.
     */
    private void preFunnel(List<Session> sessions, DBInfo dbInfo) {
    	
    	try {
    		Map<Integer, List<Session>> websites = prepareSessions(sessions, true, dbInfo);
    		
    		// process in batch, like segments
    		for (Integer websiteId : websites.keySet()) {
			    // dbInfo is shared with the caller and is left set to the last website processed.
			    dbInfo.setWebsiteId(websiteId);

			    List<Funnel> funnels = this.funnelDAO.getByWebsiteId(websiteId, false, true, dbInfo);
    	        for (Funnel funnel : funnels) {
    	        	List<Option> options = this.optionDAO.getByFunnelId(funnel.getId(), dbInfo);
    	        	for (Option option : options) {
    	        		String query = option.getQuery();
    	        		// Null or empty queries are skipped. A DaoException from one query is
    	        		// logged, and the next option still runs.
    	        		if (query != null && !"".equals(query)) {
    	        			try {
                                List<Long> matchingSessions = this.sessionDAO.areSessionsInSegment(websites.get(websiteId), query, dbInfo);
    	        				for (Long sessionId : matchingSessions) {
    	        					this.sessionFunnelDAO.save(sessionId, funnel.getId(), option.getId(), dbInfo);
    	        				}
    	        			} catch (DaoException e) {
    	        				LOG.severe(String.format("Funnel query %s has given the following error: %s", query, e.getMessage()));
    	        			}
    	        		}
    	        	}
    	        }
			}
    	} catch (Exception e) {
    		// Any other exception ends all funnel matching for this account's batch.
    		LOG.severe(String.format("Error while getting funnels for website: %s", e.getMessage()));
		}
    }
    
    /**
     * Clears the stored segment links of the sessions, groups the sessions by website, and matches
     * them query by query against each website's segments, saving one session and segment link per
     * match.
     */
    private void preSegment(List<Session> sessions, DBInfo dbInfo) {
        
        try {
		    Map<Integer, List<Session>> websites = prepareSessions(sessions, false, dbInfo);

            // batch processing: sessions are matched query by query instead of session by session

            for (Integer websiteId : websites.keySet()) {
                dbInfo.setWebsiteId(websiteId);

                List<Segment> segments = this.segmentDAO.getByWebsiteId(websiteId, false, true, dbInfo);
    
                for (Segment segment : segments) {
                    String query = segment.getQuery();
    
                    // Null or empty queries are skipped.
                    if (query != null && !"".equals(query)) {
                        try {
                            List<Long> matchingSessions = this.sessionDAO.areSessionsInSegment(websites.get(websiteId), query, dbInfo);
                            
    
                            for (Long sessionId : matchingSessions) {
                                this.sessionSegmentDAO.save(sessionId, segment.getId(), dbInfo);
                            }
                        } catch (DaoException e) {
                            // A failing segment query is logged as a warning, and the remaining
                            // segments are still tried.
                            LOG.warning(String.format("Segment query %s has failed", query));
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOG.severe(String.format("Error while getting segments for website: %s", e.getMessage()));
        }
    }
    
    /**
     * Groups sessions by website id, keeping their order within each group, and deletes each
     * session's existing segment links (fromFunnels false) or funnel links (true), so the matches
     * saved afterwards replace them. For example, sessions of websites 7, 9, 7 give {7: [first,
     * third], 9: [second]}.
     */
    private Map<Integer, List<Session>> prepareSessions(List<Session> sessions, boolean fromFunnels, DBInfo dbInfo) throws DaoException {
    	Map<Integer, List<Session>> websites = new HashMap<>();
    	
		// we create a website collection to process batch queries
    	for (Session s : sessions) {
    	    
    	    if (!websites.containsKey(s.getWebsiteid())) {
    	        List<Session> websiteSessions = new ArrayList<>();
    	        
    	        websiteSessions.add(s);
    	        websites.put(s.getWebsiteid(), websiteSessions);
    	    } else {
    	        websites.get(s.getWebsiteid()).add(s);
    	    }
    	    
    	    // Cleaning happens during grouping. A DaoException from it propagates to the caller's
    	    // catch, which ends the whole batch with the earlier sessions already cleaned.
    	    if (!fromFunnels) {
    	        this.sessionSegmentDAO.cleanSession(s.getId(), dbInfo);
    	    } else {
    	    	this.sessionFunnelDAO.cleanSession(s.getId(), dbInfo);
    	    }
    	}
    	
    	return websites;
    }
}

/*
 * Turns a recorded session archive into behaviour rows and per-page metrics by running a Python
 * script and storing its JSON output. execute builds the archive and stats paths and gets the
 * script output through PythonBaseTask. For each page view result it saves the behaviours, plus a
 * metrics page view with click and scroll rates per focus second. getCloseJourneyResult builds the
 * same archive path from a Session and returns the output of close_journey.py.
 */
package com.dorvatix.services.postprocessor.behaviour;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.base.BinaryFlagsUtil;
import com.dorvatix.base.CMDExecution;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.BehaviourDAO;
import com.dorvatix.dao.filtering.MetricsPageviewDAO;
import com.dorvatix.dao.filtering.PageViewDAO;
import com.dorvatix.dao.filtering.SessionDAO;
import com.dorvatix.dao.filtering.entities.MetricsPageview;
import com.dorvatix.dao.filtering.entities.PageView;
import com.dorvatix.dao.filtering.entities.Session;
import com.dorvatix.enums.BehaviourTypes;
import com.dorvatix.enums.JourneyFlags;
import com.dorvatix.exceptions.BaseException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.services.postprocessor.behaviour.beans.Behaviour;
import com.dorvatix.services.postprocessor.behaviour.beans.PythonResult;
import com.dorvatix.utils.ProcessorUtils;
import com.dorvatix.utils.Settings;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DXSTask extends PythonBaseTask{

	@Autowired
	PageViewDAO pageViewDAO;
	
	@Autowired
	MetricsPageviewDAO metricsPageviewDAO;
	
	@Autowired
	SessionDAO sessionDAO;
	
	ObjectMapper mapper;
	
	private static final DILogger LOG = new DILogger(DXSTask.class.getName());
	
	public DXSTask(int threadId) {
		super(threadId);
		mapper = new ObjectMapper();
		// Lets the parser accept non-numeric tokens such as NaN and Infinity in the script's JSON
		// numbers.
		mapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
	}
	
	public DXSTask(PageViewDAO pageViewDAO, BehaviourDAO behaviourDAO, MetricsPageviewDAO metricsPageviewDAO, SessionDAO sessionDAO) {
		// Here the DAOs are passed in rather than autowired, and the base sets thread id -1.
		super(behaviourDAO);
		this.pageViewDAO = pageViewDAO;
		this.metricsPageviewDAO = metricsPageviewDAO;
		this.sessionDAO = sessionDAO;
		mapper = new ObjectMapper();
		mapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
	}

	@Override
	public String getScriptName() {
		return "di_behaviour";
	}

	@Override
	public void execute(DBInfo c, String... args) {
		// args are 0 session id, 1 website id, 2 package subfolder, 3 start time and 4 favourite
		// flag. For example, session 55 of website 7 with flag "1" gives
		// <journeys>/7/favourite/55.tar.gz; with any other flag it gives
		// <journeys>/7/package/<args[2]>/55.tar.gz.
		String sessionFile = Settings.getJourneysPath() + File.separator + args[1] + File.separator + (args[4].equals("1") ? "favourite" : "package"+File.separator+args[2])  + File.separator + args[0] + ".tar.gz";
		String jsonStats = Settings.getPythonPath() + File.separator + "statsFiles" + File.separator + args[1] + "stats.json";
		String precisionFile = Settings.getPythonPath() + File.separator + "behaviour_metrics.json";
		try {
			String result = getPythonResult(sessionFile,jsonStats,precisionFile);
			// An empty result, as returned when the script is missing, stores nothing.
			if(!"".equals(result)){
				List<PythonResult> results = mapper.readValue(result, mapper.getTypeFactory().constructCollectionType(List.class, PythonResult.class));
				for (PythonResult r : results) {
					PageView pageView = pageViewDAO.get(r.getPageViewId(), c);
					// Page views flagged INCOMPLETE_HTML are skipped entirely, so neither
					// behaviours nor metrics are saved for them.
					if(!BinaryFlagsUtil.isFlagApplied(pageView.getJourneyflags(), JourneyFlags.INCOMPLETE_HTML.getValue())){
						for (BehaviourTypes type : BehaviourTypes.values()) {
							if(r.hasBehaviour(type)){
								for (Behaviour b : r.getBehaviour(type)) {
									behaviourDAO.save(r.getSessionId(), r.getPageViewId(), ProcessorUtils.parseInt(args[1]), ProcessorUtils.parseInt(args[3]), type, 1, b.getDuration(), b.getOffset(), b.getMin_mX(), b.getMax_mX(), b.getMin_mY(), b.getMax_mY(), c);
								}
							}
						}
						
						MetricsPageview pv = r.getMetricPageview();
						pv.setSessionid(ProcessorUtils.parseLong(args[0]));
						pv.setWebsiteid(ProcessorUtils.parseInt(args[1]));
						pv.setStarttime(ProcessorUtils.parseInt(args[3]));
						
						// Dividing by 1000. gives fractional seconds, so 4000 becomes 4.0.
						double focusSec = pageView.getFocusTime() / 1000.;
						
						// The rate falls back to 0 when the count is null or zero or the focus
						// time is zero; for example, 6 clicks over 4.0 s gives 1.5.
						if(pv.getClicknumber() != null && pv.getClicknumber() > 0 && focusSec > 0){
							double clicksperfocus = pv.getClicknumber() / focusSec;
							pv.setClicksperfocus(clicksperfocus);
						} else {
							pv.setClicksperfocus(new Double(0));
						}
						
						if(pv.getScrolldistance() != null && pv.getScrolldistance() > 0 && focusSec > 0){
							double scrollsperfocus = pv.getScrolldistance() / focusSec;
							pv.setScrollperfocus(scrollsperfocus);
						} else {
							pv.setScrollperfocus(new Double(0));
						}
						metricsPageviewDAO.save(pv, c);
					}			
				}
			}	
		} catch (BaseException e) {
			// Failures are only logged, and any rows saved before the failure stay saved.
			LOG.severe(e.getFullMessage());
		} catch (Exception ex) {
			LOG.error("Error on dxs task", ex);
		}
		
		
	}
	
	public String getCloseJourneyResult(Session session, DBInfo c) throws BaseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The session's day from the DAO, formatted as yyyy-MM-dd, names the package subfolder and
		// matches the layout that execute receives.
		Date startDate = sessionDAO.getDay(session.getStarttime(), c);
		String date = sdf.format(startDate);
		String sessionFile = Settings.getJourneysPath() + File.separator + session.getWebsiteid() + File.separator + (session.getIsfavourite() == 1 ?  "favourite" : "package"+File.separator+date)  + File.separator + session.getId() + ".tar.gz";
		String[] cmd = { "python", Settings.getPythonPath() + File.separator + "close_journey.py", sessionFile };
		return CMDExecution.executeCMD(cmd, true, false);
	}

}

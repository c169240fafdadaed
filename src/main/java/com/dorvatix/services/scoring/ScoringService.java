package com.dorvatix.services.scoring;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.base.BeanWithAutowire;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.LeadDAO;
import com.dorvatix.dao.filtering.PageDAO;
import com.dorvatix.dao.filtering.PageFragmentDAO;
import com.dorvatix.dao.filtering.PageQueryDAO;
import com.dorvatix.dao.filtering.entities.PageFragment;
import com.dorvatix.dao.filtering.entities.PageQuery;
import com.dorvatix.dao.filtering.entities.PageView;
import com.dorvatix.dao.rules.GoalDAO;
import com.dorvatix.dao.rules.LeadScoreRuleDAO;
import com.dorvatix.dao.rules.LeadscoreMarkDAO;
import com.dorvatix.dao.rules.entities.LeadScoreMark;
import com.dorvatix.dao.rules.entities.LeadScoreMarkPK;
import com.dorvatix.dao.rules.entities.LeadScoreRule;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.utils.ProcessorUtils;

import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Applies the property's lead-score rules to the lead of a closed journey. Each method takes the
 * rules of one factor; a rule whose condition holds fires once per lead (recorded in
 * da_leadscore_mark): "updateScore" adds the rule's action value to the lead's score,
 * "accomplishGoal" saves a goal of the goal type in the action value.
 */
public class ScoringService extends BeanWithAutowire {

	@Autowired(type = AutowiredType.RULES)
	LeadScoreRuleDAO leadScoreRuleDAO;

	@Autowired(type = AutowiredType.RULES)
	LeadscoreMarkDAO leadscoreMarkDAO;

	@Autowired(type = AutowiredType.RULES)
	GoalDAO goalDAO;

	@Autowired
	LeadDAO leadDAO;

	@Autowired
	PageDAO pageDAO;

	@Autowired
	PageQueryDAO pageQueryDAO;

	@Autowired
	PageFragmentDAO pageFragmentDAO;

	private static final DILogger LOG = new DILogger(ScoringService.class.getName());

	/**
	 * Page view id given to goals of rules that are not about one page view.
	 */
	private static final String NO_PAGE_VIEW = "0";

	public ScoringService(Integer threadId) {
		super(threadId);
	}

	/**
	 * Factor "pageCount": fires when the session has at least the rule's value of pages.
	 */
	public void pageCountScore(ScoringDataBean bean, int pageCount, DBInfo c) throws DaoException {
		for (LeadScoreRule rule : getRules(bean, "pageCount", c)) {
			if (isReached(rule, pageCount)) {
				applyRule(bean, rule, NO_PAGE_VIEW, c);
			}
		}
	}

	/**
	 * Factor "visitLength": fires when the session lasts at least the rule's value.
	 */
	public void sessionLengthScore(ScoringDataBean bean, int duration, DBInfo c) throws DaoException {
		for (LeadScoreRule rule : getRules(bean, "visitLength", c)) {
			if (isReached(rule, duration)) {
				applyRule(bean, rule, NO_PAGE_VIEW, c);
			}
		}
	}

	/**
	 * Factor "visitorReturned": every rule fires; the caller checks that the lead came back.
	 */
	public void visitorReturned(ScoringDataBean bean, DBInfo c) throws DaoException {
		for (LeadScoreRule rule : getRules(bean, "visitorReturned", c)) {
			applyRule(bean, rule, NO_PAGE_VIEW, c);
		}
	}

	/**
	 * Factor "scoreReached": fires when the lead's score is at least the rule's value.
	 */
	public void newScore(ScoringDataBean bean, int score, DBInfo c) throws DaoException {
		for (LeadScoreRule rule : getRules(bean, "scoreReached", c)) {
			if (isReached(rule, score)) {
				applyRule(bean, rule, NO_PAGE_VIEW, c);
			}
		}
	}

	/**
	 * Factors "pageView" (the rule's value is the page id), "pageRole" (the rule's value is the
	 * page role) and "pageViewRegex" (the rule's value is a regular expression for the whole
	 * address host/path?query#fragment; a leading '*' stands for any text).
	 */
	public void pageViewScore(ScoringDataBean bean, String pageId, int pageRole, PageView pv, DBInfo c) throws DaoException {
		String pageViewId = "" + pv.getId();
		for (LeadScoreRule rule : getRules(bean, "pageView", c)) {
			if (pageId.equals(rule.getValue())) {
				applyRule(bean, rule, pageViewId, c);
			}
		}
		for (LeadScoreRule rule : getRules(bean, "pageRole", c)) {
			if (ProcessorUtils.isInteger(rule.getValue()) && ProcessorUtils.parseInt(rule.getValue()) == pageRole) {
				applyRule(bean, rule, pageViewId, c);
			}
		}
		List<LeadScoreRule> regexRules = getRules(bean, "pageViewRegex", c);
		if (!regexRules.isEmpty()) {
			String url = getPageViewUrl(bean.getWebsiteId(), pageId, pv, c);
			for (LeadScoreRule rule : regexRules) {
				if (url != null && matches(rule, url)) {
					applyRule(bean, rule, pageViewId, c);
				}
			}
		}
	}

	/**
	 * Factor "goalType": fires when the goal's type id equals the rule's value.
	 */
	public void goalTypeAchieved(ScoringDataBean bean, int goalId, DBInfo c) throws DaoException {
		for (LeadScoreRule rule : getRules(bean, "goalType", c)) {
			if (ProcessorUtils.isInteger(rule.getValue()) && ProcessorUtils.parseInt(rule.getValue()) == goalId) {
				applyRule(bean, rule, NO_PAGE_VIEW, c);
			}
		}
	}

	/**
	 * Factor "goal": fires when the session's goal value is at least the rule's value.
	 */
	public void goalValueScore(ScoringDataBean bean, int value, DBInfo c) throws DaoException {
		for (LeadScoreRule rule : getRules(bean, "goal", c)) {
			if (isReached(rule, value)) {
				applyRule(bean, rule, NO_PAGE_VIEW, c);
			}
		}
	}

	/**
	 * Factor "goalCount": fires when the session has at least the rule's value of goals.
	 */
	public void goalCountScore(ScoringDataBean bean, int count, DBInfo c) throws DaoException {
		for (LeadScoreRule rule : getRules(bean, "goalCount", c)) {
			if (isReached(rule, count)) {
				applyRule(bean, rule, NO_PAGE_VIEW, c);
			}
		}
	}

	private List<LeadScoreRule> getRules(ScoringDataBean bean, String factor, DBInfo c) throws DaoException {
		return leadScoreRuleDAO.getRules(bean.getWebsiteId(), factor, c);
	}

	/**
	 * A rule whose value is not a whole number never fires.
	 */
	private boolean isReached(LeadScoreRule rule, int value) {
		return ProcessorUtils.isInteger(rule.getValue()) && value >= ProcessorUtils.parseInt(rule.getValue());
	}

	private boolean matches(LeadScoreRule rule, String url) {
		String regex = rule.getValue();
		if (regex == null) {
			return false;
		}
		if (regex.startsWith("*")) {
			regex = "." + regex;
		}
		try {
			return Pattern.compile(regex).matcher(url).matches();
		} catch (PatternSyntaxException e) {
			LOG.warning("Lead score rule " + rule.getId() + " has an invalid regular expression: " + rule.getValue());
			return false;
		}
	}

	/**
	 * host/path of the page, followed by ?query and #fragment when the page view has them; null
	 * when the page is unknown.
	 */
	private String getPageViewUrl(int websiteId, String pageId, PageView pv, DBInfo c) throws DaoException {
		String url = pageDAO.getPagePath(pageId, websiteId, c);
		if (url == null) {
			return null;
		}
		if (pv.getQueryId() > 0) {
			PageQuery query = pageQueryDAO.getById(pv.getQueryId(), c);
			if (query != null) {
				url += "?" + query.getQuery();
			}
		}
		if (pv.getFragmentId() > 0) {
			PageFragment fragment = pageFragmentDAO.getById(pv.getFragmentId(), c);
			if (fragment != null) {
				url += "#" + fragment.getFragment();
			}
		}
		return url;
	}

	/**
	 * Runs the rule's action unless it already fired for this lead, then records that it fired.
	 * Actions other than updateScore and accomplishGoal are not handled here and leave no mark.
	 */
	private void applyRule(ScoringDataBean bean, LeadScoreRule rule, String pageViewId, DBInfo c) throws DaoException {
		LeadScoreMarkPK pk = new LeadScoreMarkPK();
		pk.setRuleid(rule.getId());
		pk.setLeadid(bean.getLeadId());
		if (leadscoreMarkDAO.get(pk, c) != null) {
			return;
		}
		if ("updateScore".equals(rule.getAction())) {
			leadDAO.updateScore(bean.getLeadId(), rule.getActionValue(), c);
		} else if ("accomplishGoal".equals(rule.getAction())) {
			goalDAO.saveGoal(bean.getSessionId(), bean.getBrowserLead(), bean.getLeadId(), pageViewId, rule.getActionValue(), 0f, "",
					(int) (System.currentTimeMillis() / 1000), c);
		} else {
			return;
		}
		LeadScoreMark mark = new LeadScoreMark();
		mark.setDaLeadscoreMarkPK(pk);
		mark.setTimestamp(new Date());
		leadscoreMarkDAO.saveOrUpdateEntity(mark, null, c);
	}
}

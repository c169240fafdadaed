/*
 * Records a reached goal. Saving it stores a Goal row and a matching "Goal" event, then adds the
 * goal value to the session and lead totals. The lead update also receives the status of the
 * goal's type.
 */
package com.dorvatix.dao.rules;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.EventDAO;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.filtering.LeadDAO;
import com.dorvatix.dao.filtering.SessionDAO;
import com.dorvatix.dao.filtering.entities.Event;
import com.dorvatix.dao.rules.entities.Goal;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.db.SearchCriteria.FilterCriterion.FilterType;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.exceptions.DaoException;

import java.math.BigInteger;
import java.util.List;

/**
 * The Class GoalDAO.
 *
 * this class provides access to goals.
 *
 */
public class GoalDAO extends GenericFilterDAO<Goal> {

	/**
	 * saveGoal dereferences all four injected DAOs, so they must be populated before it is called.
	 */
	@Autowired
	EventDAO eventDAO;
	
	@Autowired
	SessionDAO sessionDAO;
	
	@Autowired(type=AutowiredType.RULES)		
	GoalTypeDAO goalTypeDAO;

	@Autowired
	LeadDAO leadDAO;
	
	/**
	 * Instantiates a new goal dao.
	 *
	 * @param threadId the thread id
	 */
	public GoalDAO(Integer threadId) {
		super(threadId);
	}

	/* (non-Javadoc)
	 * @see com.dorvatix.dao.filtering.GenericFilterDAO#getGenericClass()
	 */
	@Override
	public Class<Goal> getGenericClass() {
		return Goal.class;
	}


	/**
	 * Writes happen in a fixed order: goal, event, session totals, lead totals.
	 */
	public Goal saveGoal(long intSessionId, String browserLeadId, int intLeadId, String strVisitedPageViewId,
						 int intGoalId, float fltGoalValue, String charCurrency, int curTimeUnix, DBInfo dbInfo) throws DaoException{
		Goal goal = new Goal();
		goal.setGoalid(intGoalId);
		goal.setValue(fltGoalValue);
		goal.setCurrency(charCurrency);
		goal.setSessionid(intSessionId);
		// The page view id must be decimal text. For example, "1234" becomes 1234, and non-numeric
		// text makes the BigInteger constructor throw.
		goal.setPageviewid(new BigInteger(strVisitedPageViewId));
		goal.setLeadid(intLeadId);
		goal.setTime(curTimeUnix);
		// The entity returned by the save replaces the local object and is what the caller
		// receives.
		goal = saveOrUpdateEntity(goal, null, dbInfo);

		Event event = new Event();
		event.setSessionid(intSessionId);
		event.setType("Goal");
		// The event id is the goal type id passed in, not an id of the saved goal row.
		event.setId(new Long(intGoalId));
		event.setCurtime(curTimeUnix);
		eventDAO.saveOrUpdateEntity(event, null, dbInfo);
		
		sessionDAO.updateGoalValues(intSessionId, fltGoalValue, dbInfo);
		// The goal type must exist, since its status is read directly from the lookup result.
		leadDAO.updateGoalValue(intLeadId, fltGoalValue, goalTypeDAO.getById(intGoalId, dbInfo).getStatus(), dbInfo);
		
		return goal;
	}
	
	public List<Goal> getPageViewGoals(long pageViewId, DBInfo dbInfo) throws DaoException {
		SearchCriteria searchCriteria = new SearchCriteria();
		// Returns every goal recorded against the given page view.
		searchCriteria.addFilter("pageviewid", pageViewId, FilterType.EQUALS);
		return filterBy(searchCriteria, dbInfo);
	}


}

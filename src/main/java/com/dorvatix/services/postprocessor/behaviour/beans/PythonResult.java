/*
 * Groups the script's output for one page view: its session and page view ids, the list of
 * Behaviour records and one Metrics object. Callers query behaviours by BehaviourTypes through
 * getBehaviour and hasBehaviour, and turn the metrics into a MetricsPageview entity with
 * getMetricPageview.
 */
package com.dorvatix.services.postprocessor.behaviour.beans;

import com.dorvatix.dao.filtering.entities.MetricsPageview;
import com.dorvatix.enums.BehaviourTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Behaviours and metrics of a page view returned by the Python script
 */
public class PythonResult {
    private int sessionId;
    private int pageViewId;
    private List<Behaviour> behaviours;
    private Metrics metrics;

    public PythonResult() {
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getPageViewId() {
        return pageViewId;
    }

    public void setPageViewId(int pageViewId) {
        this.pageViewId = pageViewId;
    }

    public List<Behaviour> getBehaviours() {
        return behaviours;
    }

    public void setBehaviours(List<Behaviour> behaviours) {
        this.behaviours = behaviours;
    }

    /**
     * Folds both no-data cases into false: a null list, when behaviours was never set, and an
     * empty list, when no record has that type.
     */
    public boolean hasBehaviour(BehaviourTypes type) {
        List<Behaviour> found = getBehaviour(type);
        return found != null && !found.isEmpty();
    }

    /**
     * Returns a new list, in original order, of the records whose type equals type.getName(), or
     * null when behaviours was never set; e.g. two matching records out of five give a list of
     * two, and no match gives an empty list.
     */
    public  List<Behaviour> getBehaviour(BehaviourTypes type) {
        if (behaviours != null) {
            List<Behaviour> result = new ArrayList<Behaviour>();
            for (Behaviour b : behaviours) {
                if (b.getType().equals(type.getName()))
                    result.add(b);
            }
            return result;
        }
        return null;
    }

    public Metrics getMetrics() {
        return metrics;
    }

    public void setMetrics(Metrics metrics) {
        this.metrics = metrics;
    }

    /**
     * Metrics must be set before calling, since each value is read from it; the result gets the
     * page view id but not the session id.
     */
    public MetricsPageview getMetricPageview() {
        MetricsPageview pv = new MetricsPageview();
        pv.setPageviewid(pageViewId);
        pv.setAvgmousespeed(metrics.getAvgMouseSpeed());
        pv.setAvgscrollspeed(metrics.getAvgScrollSpeed());
        pv.setClicknumber(metrics.getClickNumber());
        pv.setMousedistance(metrics.getMouseDistance());
        pv.setScrolldistance(metrics.getScrollDistance());
        pv.setPenaltyscore(metrics.getPenaltyFactor());
        pv.setPenaltyreasons(metrics.getPenaltyReasons());
        pv.setDirectionchanges(metrics.getDirectionChanges());
        pv.setFirstclicktime(metrics.getFirstClickTime());
        pv.setFirstmovetime(metrics.getFirstMoveTime());
        pv.setFirstscrolltime(metrics.getFirstScrollTime());
        pv.setSpeedchange(metrics.getSpeedChange());
        pv.setScrollreach(metrics.getScrollReach());
        pv.setFocuschanges(metrics.getFocusChanges());
        pv.setPercFocusTime(metrics.getPercFocustime());
        return pv;
    }
}

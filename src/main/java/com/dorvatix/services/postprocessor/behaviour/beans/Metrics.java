/*
 * Carries the per-page-view metrics that the Python script computes, bound through the no-argument
 * constructor and setters. Every field is a boxed type or String, so a metric the script leaves
 * out stays null instead of defaulting to zero. PythonResult.getMetricPageview reads each getter
 * and copies the value into a MetricsPageview entity, so a field added here only reaches that
 * entity if it is also copied there.
 */
package com.dorvatix.services.postprocessor.behaviour.beans;

/**
 * Basic class for data from Python script
 */
public class Metrics {
    private Double mouseDistance;
    /**
     * Integer, like clickNumber, directionChanges and focusChanges; the remaining numeric metrics
     * are Double.
     */
    private Integer scrollDistance;
    private Integer clickNumber;
    private Double avgMouseSpeed;
    private Double avgScrollSpeed;
    /**
     * Copied into MetricsPageview as penaltyscore; it is the only metric whose target setter has a
     * different name rather than just different case.
     */
    private Double penaltyFactor;
    private Double firstClickTime;
    private Double firstMoveTime;
    private Double firstScrollTime;
    private Double speedChange;
    private Double scrollReach;
    private Integer directionChanges;
    /**
     * Copied to MetricsPageview through setPercFocusTime, the one target setter spelled in mixed
     * case.
     */
    private Double percFocustime;
    private Integer focusChanges;
    /**
     * The one text field; it is paired with penaltyFactor and copied unchanged to MetricsPageview
     * as penaltyreasons.
     */
    private String penaltyReasons;

    public Metrics() {
    }

    public Double getMouseDistance() {
        return mouseDistance;
    }

    public void setMouseDistance(Double mouseDistance) {
        this.mouseDistance = mouseDistance;
    }

    public Integer getScrollDistance() {
        return scrollDistance;
    }

    public void setScrollDistance(Integer scrollDistance) {
        this.scrollDistance = scrollDistance;
    }

    public Integer getClickNumber() {
        return clickNumber;
    }

    public void setClickNumber(Integer clickNumber) {
        this.clickNumber = clickNumber;
    }

    public Double getAvgMouseSpeed() {
        return avgMouseSpeed;
    }

    public void setAvgMouseSpeed(Double avgMouseSpeed) {
        this.avgMouseSpeed = avgMouseSpeed;
    }

    public Double getAvgScrollSpeed() {
        return avgScrollSpeed;
    }

    public void setAvgScrollSpeed(Double avgScrollSpeed) {
        this.avgScrollSpeed = avgScrollSpeed;
    }

    public Double getPenaltyFactor() {
        return penaltyFactor;
    }

    public void setPenaltyFactor(Double penaltyFactor) {
        this.penaltyFactor = penaltyFactor;
    }

    public String getPenaltyReasons() {
        return penaltyReasons;
    }

    public void setPenaltyReasons(String penaltyReasons) {
        this.penaltyReasons = penaltyReasons;
    }

    public Double getFirstClickTime() {
        return firstClickTime;
    }

    public void setFirstClickTime(Double firstClickTime) {
        this.firstClickTime = firstClickTime;
    }

    public Double getFirstMoveTime() {
        return firstMoveTime;
    }

    public void setFirstMoveTime(Double firstMoveTime) {
        this.firstMoveTime = firstMoveTime;
    }

    public Double getFirstScrollTime() {
        return firstScrollTime;
    }

    public void setFirstScrollTime(Double firstScrollTime) {
        this.firstScrollTime = firstScrollTime;
    }

    public Double getSpeedChange() {
        return speedChange;
    }

    public void setSpeedChange(Double speedChange) {
        this.speedChange = speedChange;
    }

    public Integer getDirectionChanges() {
        return directionChanges;
    }

    public void setDirectionChanges(Integer directionChanges) {
        this.directionChanges = directionChanges;
    }

    public Double getScrollReach() {
        return scrollReach;
    }

    public void setScrollReach(Double scrollReach) {
        this.scrollReach = scrollReach;
    }

    public Double getPercFocustime() {
        return percFocustime;
    }

    public void setPercFocustime(Double percFocustime) {
        this.percFocustime = percFocustime;
    }

    public Integer getFocusChanges() {
        return focusChanges;
    }

    public void setFocusChanges(Integer focusChanges) {
        this.focusChanges = focusChanges;
    }
}

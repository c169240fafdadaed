/*
 * Plain holder for processing progress values, each field tagged with its column name; the three
 * Integer fields may be null, while processFinished is a non-optional int.
 */
package com.dorvatix.dao.filtering.entities;

import javax.persistence.Basic;
import javax.persistence.Column;

public class PreProcess {
    
    @Column(name = "lastProcessed")
    private Integer lastProcessed;
    
    @Column(name = "processUpperLimit")
    private Integer processUpperLimit;
    
    @Column(name = "canProcessUntil")
    private Integer canProcessUntil;
    
    /**
     * Primitive and marked non-optional, so it is 0 after the no-arg constructor until
     * setProcessFinished is called.
     */
    @Basic(optional = false)
    @Column(name = "processFinished")
    private int processFinished;

    /**
     * The only constructor; every value is set afterwards through the setters.
     */
    public PreProcess(){
        
    }
    public Integer getLastProcessed() {
        return lastProcessed;
    }

    public void setLastProcessed(Integer lastProcessed) {
        this.lastProcessed = lastProcessed;
    }

    public Integer getProcessUpperLimit() {
        return processUpperLimit;
    }

    public void setProcessUpperLimit(Integer processUpperLimit) {
        this.processUpperLimit = processUpperLimit;
    }

    public Integer getCanProcessUntil() {
        return canProcessUntil;
    }

    public void setCanProcessUntil(Integer canProcessUntil) {
        this.canProcessUntil = canProcessUntil;
    }

    public int getProcessFinished() {
        return processFinished;
    }

    public void setProcessFinished(int processFinished) {
        this.processFinished = processFinished;
    }
    
}

/*
 * Base for the background task threads. run calls runTask and then sleeps getRetryInterval
 * milliseconds, repeating until interrupted, so the interval counts from the end of each run.
 */
package com.dorvatix.services.postprocessor.tasks;

import com.dorvatix.logging.DILogger;

public abstract class TaskAbstractClass extends Thread {
	private static final DILogger LOG = new DILogger(TaskAbstractClass.class.getName());
	
	public abstract int getRetryInterval();
	public abstract void runTask();

	public void run() {
        while(!Thread.currentThread().isInterrupted()) {
        	try {            	
            	runTask();
            	Thread.sleep(getRetryInterval());
            	
            } catch (InterruptedException ex) {
            	LOG.error("Thread interrupted", ex);
            	// Restore the flag so the loop stops
            	Thread.currentThread().interrupt();
            }
        }    
    }
}

package com.dorvatix.base;

import com.dorvatix.logging.DILogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Worker that repeatedly moves pending items to inProgress, processes them, then sleeps until
 * sendStop ends the loop.
 */
public abstract class ControlledThread<T> extends Thread {

    protected List<T> toProcess;

    protected List<T> inProgress;

    protected Date lastExecution;

    volatile boolean continueCondition;

    private static final DILogger LOG = new DILogger(ControlledThread.class.getName());

    public ControlledThread() {
        toProcess = Collections.synchronizedList(new ArrayList<>());
        inProgress = new ArrayList<>();
        lastExecution = Calendar.getInstance().getTime();
        // init is called from this constructor, before subclass field initializers run, so it must
        // not depend on them.
        init(0);
    }

    public ControlledThread(int threadId) {
        toProcess = Collections.synchronizedList(new ArrayList<>());
        inProgress = new ArrayList<>();
        lastExecution = Calendar.getInstance().getTime();
        init(threadId);
    }

    public abstract int getThreadId();

    public abstract int getSleepingTime();

    public abstract void init(int threadId);

    public abstract void executeThread();

    public abstract void cleanUp();

    @Override
    public void run() {

        continueCondition = !(Thread.currentThread().isInterrupted());

        while (continueCondition) {

            if (!toProcess.isEmpty()) {
                move();
                executeThread();
            }

            // An interrupt during sleep raises InterruptedException, which clears the flag, so it
            // ends the loop here.
            try {

                cleanUp();
                //Wait to process
                sleep(getSleepingTime());

                if (continueCondition) {
                    continueCondition = !(Thread.currentThread().isInterrupted());
                }
            } catch (InterruptedException e) {
                continueCondition = false;
            } catch (Exception e) {
                LOG.error("Exception on controlled thread run with id " + getThreadId(), e);
            }
        }

        //Set shutdown hook
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            // This hook is registered only after the loop ends. At JVM shutdown it sends items
            // still pending through executeThread once.
            @Override
            public void run() {

                //Nothing changes, only use again the method to save the data
                inProgress = new ArrayList<>();
                inProgress.addAll(toProcess);
                toProcess.removeAll(inProgress);
                executeThread();
            }
        }));

    }

    /**
     * Sets the flag to stop running
     */
    public void sendStop() {
        continueCondition = false;
    }

    /**
     * Adds a T to proccess
     * 
     * @param data the data
     */
    public void add(T data) {
        toProcess.add(data);
    }

    /**
     * Moves "pending" data to "inProgress" to get ready for the thread to process files
     */
    public void move() {
        // A new list replaces the previous batch rather than clearing it.
        inProgress = new ArrayList<>();
        inProgress.addAll(toProcess);
        toProcess.removeAll(inProgress);
    }

    /**
     * Donate work files to a diferent WorkerThread
     * 
     * @param thread the thread to get pending data
     * @return files donated
     */
    public int donate(ControlledThread<T> thread) {

        List<T> tempData = new ArrayList<>();

        tempData.addAll(toProcess);

        for (T data : tempData) {
            thread.add(data);
        }

        // Items end up only in the target's pending list: 3 pending returns 3 and leaves this
        // thread with none.
        toProcess.removeAll(tempData);

        return tempData.size();
    }

    /**
     * @return the numbers of pending data
     */
    public int getPendingFiles() {
        return toProcess.size();
    }

    /**
     * @return the numbers of in progress data
     */
    public int getFilesInQueue() {
        return inProgress.size();
    }

    /**
     * @return true if the thread is idle
     */
    public abstract boolean getIdle();

}

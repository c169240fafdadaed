/*
 * Supervises a main ControlledThread and a list of helper threads in a polling loop. Each pass
 * lets the subclass check the main thread. It runs execute when getChildCondition holds and
 * replaces helpers with whatever list checkIdleThreads returns. It then sleeps for getSleepingTime
 * milliseconds.
 */
package com.dorvatix.base;

import com.dorvatix.logging.DILogger;

import java.util.ArrayList;
import java.util.List;

public abstract class ControllerThread<T extends ControlledThread> extends Thread {

    protected T mainThread;

    protected List<T> helpers;

    protected int threadId;

    private static final DILogger LOG = new DILogger(ControllerThread.class.getName());

    public ControllerThread(int threadId, T thread) {
        this.threadId = threadId;
        this.mainThread = thread;
        helpers = new ArrayList<>();
    }

    public abstract int getPendingNumber();

    public abstract int getPendingLimit();

    public abstract int getQueueMinimun();

    public abstract int getSleepingTime();

    public abstract void execute();

    public abstract void checkMainThread();

    public abstract boolean getChildCondition();

    public abstract List<T> checkIdleThreads();

    @Override
    public void run() {

        while (!(Thread.currentThread().isInterrupted())) {

            checkMainThread();

            if (getChildCondition()) {
                execute();
            }

            //Check if some helpers are idle to remove them
            helpers = checkIdleThreads();

            // An interrupt during sleep is set again on the thread, so the loop ends.
            try {
                //Wait to process
                Thread.sleep(getSleepingTime());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                // Only exceptions from getSleepingTime or sleep are caught here, and they are
                // logged while the loop carries on. An exception from the calls earlier in the
                // pass ends the thread.
                LOG.severe("Exception on file transfer thread run", e);
            }

        }

    }

}

package com.dorvatix.dao.uasparser;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the user-agent parser's data updater, which fetched the parser's data from an
 * outside data service with a licence key. That service is not rebuilt: nothing is fetched.
 */
public class OnlineUpdater {

    public OnlineUpdater(UASparser parser, String key, String location, long interval, TimeUnit unit) {
    }
}

/*
 * Sets a cache entry, waits without reading it, and checks that it is still returned.
 */
package com.dorvatix.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DICacheManagerTest {

    @Test
    void anEntryStaysForItsGroupsLifetimeThoughNotRead() throws Exception {
        DICacheManager cache = DICacheManager.load();
        // PAGE_PATH keeps an entry for 30 minutes
        cache.set(CacheGroups.PAGE_PATH, "cache-test", "/a");
        // No read happens in these six seconds, so only the entry's lifetime keeps it alive.
        Thread.sleep(6000);

        assertEquals("/a", cache.getString(CacheGroups.PAGE_PATH, "cache-test"));
    }
}

/*
 * Holds one process-wide Ehcache manager, and when load() first builds the instance, creates a
 * cache for each CacheGroups constant with that constant's types and time-to-live. Callers then
 * read, write or remove entries by passing the group, which selects the cache by name and types.
 */
package com.dorvatix.cache;

import java.util.concurrent.TimeUnit;

import org.ehcache.Cache;
import org.ehcache.CacheManager;
import org.ehcache.CacheManagerBuilder;
import org.ehcache.config.CacheConfigurationBuilder;
import org.ehcache.expiry.Duration;
import org.ehcache.expiry.Expirations;

public class DICacheManager {

    private CacheManager cacheManager
            = CacheManagerBuilder.newCacheManagerBuilder().build();

    private static DICacheManager instance;

    /**
     * Runs once, from load(). A group whose cache already exists is skipped; the others get a
     * time-to-live configuration built from their expiry.
     */
    private DICacheManager() {

        // check that all caches exist;
        // if not, create them
        GROUP_LOOP:
        for (CacheGroups group : CacheGroups.values()) {
            final Cache<String, String> cache_object = cacheManager.getCache(group.getName(), group.getKeyClass(), group.getValueClass());
            if (cache_object != null) {
                continue GROUP_LOOP;
            }
            cacheManager.createCache(group.getName(),
                    CacheConfigurationBuilder.newCacheConfigurationBuilder()
                    .withExpiry(Expirations.timeToLiveExpiration(new Duration(group.getExpiry(), TimeUnit.SECONDS)))
                    .buildConfig(group.getKeyClass(), group.getValueClass()));
        }
    }

    /**
     * Key and value must match the group's key and value classes, since the cache was built for
     * exactly those types.
     */
    public void set(CacheGroups group, Object key, Object value) {
        cacheManager.getCache(group.getName(), group.getKeyClass(), group.getValueClass()).put(key, value);
    }

    /**
     * The cast suits only groups whose value class is String.
     */
    public String getString(CacheGroups group, String key) {

        return (String) get(group, key);
    }

    public Object get(CacheGroups group, String key) {
        return cacheManager.getCache(group.getName(), group.getKeyClass(), group.getValueClass()).get(key);
    }

    public void delete(CacheGroups group, String key) {
        cacheManager.getCache(group.getName(), group.getKeyClass(), group.getValueClass()).remove(key);
    }

    /**
     * Loads the memory cache.
     *
     * @return returns the DICacheManager singleton
     *
     */
    public synchronized static DICacheManager load() {
        if (instance == null) {
            instance = new DICacheManager();
        }

        return instance;
    }

}

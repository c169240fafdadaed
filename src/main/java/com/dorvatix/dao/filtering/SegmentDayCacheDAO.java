/*
 * Binds the generic filter DAO to SegmentDayCache entities and adds no queries of its own.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.dao.filtering.entities.SegmentDayCache;

public class SegmentDayCacheDAO extends GenericFilterDAO<SegmentDayCache> {
    public SegmentDayCacheDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<SegmentDayCache> getGenericClass() {
        return SegmentDayCache.class;
    }
}

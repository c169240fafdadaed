package com.dorvatix.dao.integrations;

import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.GaSegmentLink;

/**
 * Binds the generic filter DAO to GaSegmentLink by returning its entity class; the thread id goes
 * straight to the superclass and no queries are added.
 */
public class GaSegmentLinkDAO extends GenericFilterDAO<GaSegmentLink> {

    public GaSegmentLinkDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<GaSegmentLink> getGenericClass() {
        return GaSegmentLink.class;
    }
}

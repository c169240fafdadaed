/*
 * Binds the generic filter DAO to AdobeSegmentLink by supplying its entity class; it adds no
 * queries and passes the thread id straight to the superclass.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.AdobeSegmentLink;

public class AdobeSegmentLinkDAO extends GenericFilterDAO<AdobeSegmentLink> {

    public AdobeSegmentLinkDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<AdobeSegmentLink> getGenericClass() {
        return AdobeSegmentLink.class;
    }
}

package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.LeadDimensionLink;
import com.dorvatix.dao.filtering.entities.LeadDimensionLinkPK;
import com.dorvatix.exceptions.DaoException;

/**
 * DAO for LeadDimensionLink hibernate beans.
 */
public class LeadDimensionLinkDAO extends GenericFilterDAO<LeadDimensionLink> {
    public LeadDimensionLinkDAO(Integer threadId) {
        super(threadId);
    }
    
    @Override
    public Class<LeadDimensionLink> getGenericClass() {
        return LeadDimensionLink.class;
    }
    
    /**
     * Saves or update a given LeadDimensionLink with the new values.
     *
     * @param id        - Lead ID
     * @param type      - New type
     * @param websiteId - Current website
     * @param value     - New value
     * @param c         - DBInfo
     * @return The saved/updated LeadDimensionLink
     * @throws DaoException
     */
    public LeadDimensionLink save(long id, Integer type, Integer websiteId, String value, DBInfo c) throws DaoException {
        // The composite key is lead id, type and website; type and websiteId are unboxed and must
        // not be null. If the row exists, only its value is replaced; otherwise a new row is
        // inserted.
        LeadDimensionLinkPK pk = new LeadDimensionLinkPK(id, type.intValue(), websiteId.intValue());
        LeadDimensionLink dimensionLink = this.getById(pk, c);
        if (dimensionLink != null) {
            dimensionLink.setValue(value);
            this.saveOrUpdateEntity(dimensionLink, pk, c);
        } else {
            dimensionLink = new LeadDimensionLink(pk, value);
            this.saveOrUpdateEntity(dimensionLink, null, c);
        }
        
        return dimensionLink;
    }
}

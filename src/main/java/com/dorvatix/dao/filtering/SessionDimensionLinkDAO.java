/*
 * Stores one string value per session, dimension type and website, addressed by a composite
 * primary key.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.SessionDimensionLink;
import com.dorvatix.dao.filtering.entities.SessionDimensionLinkPK;
import com.dorvatix.exceptions.DaoException;

public class SessionDimensionLinkDAO extends
		GenericFilterDAO<SessionDimensionLink>  {
	public SessionDimensionLinkDAO(Integer threadId) {
		super(threadId);
	}

	@Override
	public Class<SessionDimensionLink> getGenericClass() {
		return SessionDimensionLink.class;
	}
	
	/**
	 * Upserts by the composite key: an existing link has its value overwritten and is saved under
	 * the same key, and otherwise a new link is created. The in-memory link is returned in both
	 * cases.
	 */
	public SessionDimensionLink save(long id, Integer type, Integer websiteId,
			String value, DBInfo c) throws DaoException {
		SessionDimensionLinkPK pk = new SessionDimensionLinkPK(id, type, websiteId);
		SessionDimensionLink dimensionLink = getById(pk,c);
		if(dimensionLink != null){
			dimensionLink.setValue(value);
			saveOrUpdateEntity(dimensionLink,pk,c);
		}
		else{
			dimensionLink = new SessionDimensionLink(pk, value);
			saveOrUpdateEntity(dimensionLink,null,c);
		}
		return dimensionLink;
	}

}

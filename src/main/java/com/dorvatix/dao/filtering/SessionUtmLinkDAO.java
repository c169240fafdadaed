/*
 * Gives session UTM-link rows the generic filtering DAO behaviour, adding nothing beyond the
 * entity type.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.dao.filtering.entities.SessionUTMLink;

public class SessionUtmLinkDAO extends GenericFilterDAO<SessionUTMLink> {

	public SessionUtmLinkDAO(Integer threadId) {
		super(threadId);
	}
	
	@Override
	public Class<SessionUTMLink> getGenericClass() {
		return SessionUTMLink.class;
	}

}

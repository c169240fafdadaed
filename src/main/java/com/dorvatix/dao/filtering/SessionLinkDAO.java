/*
 * Gives session-link rows the generic filtering DAO behaviour, adding nothing beyond the entity
 * type.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.dao.filtering.entities.SessionLink;

public class SessionLinkDAO extends GenericFilterDAO<SessionLink>{

	public SessionLinkDAO(Integer threadId) {
		super(threadId);
	}

	@Override
	public Class<SessionLink> getGenericClass() {
		return SessionLink.class;
	}

}

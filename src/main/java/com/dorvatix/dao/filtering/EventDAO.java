/*
 * Generic filter DAO bound to the Event entity, adding no queries of its own.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.dao.filtering.entities.Event;

public class EventDAO extends GenericFilterDAO<Event>  {

	public EventDAO(Integer threadId) {
		super(threadId);
	}

	@Override
	public Class<Event> getGenericClass() {
		return Event.class;
	}
}

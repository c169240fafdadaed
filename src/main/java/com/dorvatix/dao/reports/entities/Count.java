package com.dorvatix.dao.reports.entities;

import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * One result row of CountDAO.getCount: a value of the grouped column and the number of rows that
 * carry it. Not backed by a table; @Entity is what lets the generic mapper fill it.
 */
@Entity
public class Count {

	/**
	 * The grouped column's value, whatever its SQL type, as text.
	 */
	@Column(name = "group_element")
	private String groupElement;

	/**
	 * COUNT(*) of the group.
	 */
	@Column(name = "value")
	private long value;

	public Count() {
	}

	public String getGroupElement() {
		return groupElement;
	}

	public void setGroupElement(String groupElement) {
		this.groupElement = groupElement;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}
}

/*
 * Holds up to four Long columns named value1 to value4. Its getters turn a null column into 0, so
 * callers always get a number back.
 */
package com.dorvatix.dao.stats.entities;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity
public class StatsHelper {
	
	@Column(name="value1")
	Long value1;

	@Column(name="value2")
	Long value2;

	@Column(name="value3")
	Long value3;
	
	@Column(name="value4")
	Long value4;
		

	public Long getValue1() {
		return getValue(value1);
	}

	public void setValue1(Long value1) {
		this.value1 = value1;
	}

	public Long getValue2() {
		return getValue(value2);
	}

	public void setValue2(Long value2) {
		this.value2 = value2;
	}

	public Long getValue3() {
		return getValue(value3);
	}

	public void setValue3(Long value3) {
		this.value3 = value3;
	}

	public Long getValue4() {
		return getValue(value4);
	}

	public void setValue4(Long value4) {
		this.value4 = value4;
	}

	/**
	 * A null value becomes 0L. The ternary widens 0 to long and unboxes value only on the non-null
	 * branch, so null never reaches unboxing.
	 */
	private Long getValue(Long value){
		return value == null ? 0:value;
	}
	
	
}

/*
 * Journey states as bit values, so several can be combined into one int and tested with bitwise
 * AND; each constant except NOT_STARTED is a distinct single bit, and NOT_STARTED is zero, the
 * empty set.
 */
package com.dorvatix.enums;

public enum JourneyFlags {

	NOT_STARTED(0b0),  //0
	IS_PLAYABLE(0b1), //1
	DELETED(0b10), //2
	IN_PROGRESS(0b100), //4
	INCOMPLETE_HTML(0b1000),  //8
	INCOMPLETE_PATCH(0b10000), //16
	INCOMPLETE_BASE64_ELEMENT(0b100000), //32
	INCOMPLETE_SIZE(0b1000000), //64
	UNSUPPORTED_BROWSER(0b10000000), //128
	FINISHED(0b100000000),
	MISSING_JOURNEY(0b1000000000), 
	MAX_JOURNEY_SIZE(0b10000000000),
	TAINTED_CANVAS(0b100000000000),
	TAINTED_CSS(0b1000000000000);
	
	int value;
	
	JourneyFlags(int v) {
		this.value = v;
	}
	
	public int getValue() {
		return value;
	}
}

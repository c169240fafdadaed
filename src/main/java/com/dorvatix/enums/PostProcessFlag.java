/*
 * Post-processing stages with int codes 0 to 3, in declaration order.
 */
package com.dorvatix.enums;

public enum PostProcessFlag {
	NOT_STARTED(0), SELECTED(1), ON_QUEUE(2), FINISHED(3);
	
	int value;
	
	private PostProcessFlag(int v) {
		this.value = v;
	}
	
	public int getValue() {
		return value;
	}
}

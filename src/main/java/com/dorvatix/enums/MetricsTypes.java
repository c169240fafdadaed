/*
 * Metric kinds, each tied to a camelCase string key that getName returns instead of the enum
 * constant name.
 */
package com.dorvatix.enums;

public enum MetricsTypes {
	MOUSE_DISTANCE("mouseDistance"), SCROLL_DISTANCE("scrollDistance"), CLICK_NUMBER("clickNumber"), AVG_MOUSE_SPEED("avgMouseSpeed"), AVG_SCROLL_SPEED("avgScrollSpeed"), FIRST_CLICK_TIME("firstClickTime"), FIRST_MOVE_TIME("firstMoveTime"), FIRST_SCROLL_TIME("firstScrollTime"), SPEED_CHANGE("speedChange"), DIRECTION_CHANGES("directionChanges"), SCROLL_REACH("scrollReach"), FOCUS_CHANGES("focusChanges"), PERC_FOCUS_TIME("percFocusTime"); 
	
	/**
	 * Set only by the constructor; holds the key, for example AVG_MOUSE_SPEED maps to
	 * avgMouseSpeed.
	 */
	String name;
	
	private MetricsTypes(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
}

/*
 * Behaviour kinds, each paired with a fixed string key that getName returns instead of the
 * constant name.
 */
package com.dorvatix.enums;

public enum BehaviourTypes {
	MULTICLICK("multiclick"), BIRD_NEST("birdNest"), READING("reading"), RESPONSIVE_MULTICLICK("responsiveMulticlick"), UNRESPONSIVE_MULTICLICK("unresponsiveMulticlick"), TEXT_SELECTION_MULTICLICK("textSelectionMulticlick"), SCROLL_READING("scrollReading"), SELECT_COPY("select-copy");
	
	String name;
	
	private BehaviourTypes(String name) {
		this.name = name;
	}
	
	/**
	 * For SELECT_COPY the key is hyphenated, unlike the camelCase keys of the rest.
	 */
	public String getName() {
		return this.name;
	}
}

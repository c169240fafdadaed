/*
 * Kinds of injection that decide how autowireFields builds each annotated field.
 */
package com.dorvatix.enums;

public enum AutowiredType {
	FILTER, STATS, INTEGRATION, RULES, REPORTS, FILES, POST_PROCESS, SERVICE
}

package com.dorvatix.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation to mark partitioned data object
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Partitioned {}

package com.dorvatix.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation to mark working table
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface WorkingTable {}

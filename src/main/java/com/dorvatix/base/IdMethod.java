package com.dorvatix.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation to mark method for getting object id
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface IdMethod {}

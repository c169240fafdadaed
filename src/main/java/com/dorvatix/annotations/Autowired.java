/*
 * Runtime-retained annotation whose single member picks an AutowiredType, FILTER unless set
 * otherwise.
 */
package com.dorvatix.annotations;

import com.dorvatix.enums.AutowiredType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Autowired {
    
    AutowiredType type() default AutowiredType.FILTER;
}

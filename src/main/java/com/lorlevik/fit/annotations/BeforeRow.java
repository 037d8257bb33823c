package com.lorlevik.fit.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotates a method to run before the row is executed
 * 
 * Annotated methods will be executed at the beginning of the doRow method
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface BeforeRow {
}

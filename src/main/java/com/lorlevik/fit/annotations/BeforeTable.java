package com.lorlevik.fit.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotates a method to run before the table is executed
 * 
 * Annotated methods will be executed at the beginning of the doTable method
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface BeforeTable {
}

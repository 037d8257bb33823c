package com.lorlevik.fit.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotates a method to run before the file is executed
 * 
 * Annotated methods will be executed in the constructor if there is one,
 * otherwise they will be executed right away in the build method
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface BeforeFile {
}

package com.lorlevik.test.remote.ie;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This class can be used on fields to indicate that they are
 * webServices and should be treated as such during the testing life-
 * cycle of a JUnit. In this case, it means that all data access objects
 * created in the field will be providing fresh connections for each
 * test method. These will be cleaned up and released between test methods.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@Inherited
public @interface WebService {
}

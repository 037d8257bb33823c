package com.lorlevik.test.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.junit.runner.Runner;

/**
 * Specifies the runner that is used instead of the default runner when the default runner cannot be overriden
 * (e.g. in a context where a {@link org.junit.runner.RunWith @RunWith} annotation cannot be used).
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NestedRunWith {
    /**
     * The choice of the nested runner.
     */
    Class<? extends Runner> value();
}

package com.lorlevik.test.remote;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.junit.runner.Runner;

/**
 * Custom <tt>RunWith</tt>-style annotation that names the runner which
 * <tt>Integration</tt> uses for the test class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IntegrationRunWith {

  /**
   * Returns the type of runner to be used.
   * 
   * @return the type of runner
   */
  Class<? extends Runner> value();

}

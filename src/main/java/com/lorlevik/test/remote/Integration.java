package com.lorlevik.test.remote;

import com.lorlevik.test.core.SystemPropertyFilter;

import org.junit.runner.Request;
import org.junit.runner.manipulation.Filter;
import org.junit.runners.model.InitializationError;

import wt.method.RemoteMethodServer;

/**
 * <tt>Runner</tt> that is used for <tt>RemoteMethodServer</tt>-based
 * integration tests. It excludes those tests if the system is not enabled
 * via the system property <tt>com.lorlevik.test.integration</tt>, unless already
 * running in the method server.
 * <p>
 * This is the default runner for integration tests, but the nested runner
 * can be chosen by annotating the test class with {@link IntegrationRunWith}.
 */
public class Integration extends AuthenticationRunner {

  /**
   * One shared instance, so the static isEnabled() and the runner's filter always agree.
   */
  private static final IntegrationFilter FILTER = new IntegrationFilter();

  /**
   * Returns <tt>true</tt> if running in the method server or if the system
   * property <tt>com.lorlevik.test.integration</tt> enables integration tests.
   *
   * @return <tt>true</tt> if the system is enabled
   */
  static boolean isEnabled() {
    return FILTER.isEnabled();
  }

  public Integration(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected Filter createFilter() {
    return FILTER;
  }

  @Override
  protected Request createRequest(Class<?> testClass) {
    return new IntegrationRequest(testClass);
  }

  /*
   * There are two enabling conditions:
   * 
   * 1) If already running in the method server
   * 2) If the default filter is enabled
   */
  private static class IntegrationFilter extends SystemPropertyFilter {

    public IntegrationFilter() {
      super("com.lorlevik.test.integration");
    }

    @Override
    public String describe() {
      return "Integration Filter";
    }

    @Override
    protected boolean isEnabled() {
      // Inside the method server, tests are enabled whatever the system property says.
      return RemoteMethodServer.ServerFlag || super.isEnabled();
    }

  }

}

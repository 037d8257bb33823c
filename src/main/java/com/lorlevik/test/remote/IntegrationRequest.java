/*
 * Picks the nested runner for an integration test class, preferring the IntegrationRunWith
 * annotation over the inherited default, and swaps in a runner with no tests when integration
 * tests are not enabled.
 */
package com.lorlevik.test.remote;

import com.lorlevik.test.core.NestedRunnerRequest;
import com.lorlevik.test.core.TestCreationException;

import org.junit.runner.Request;
import org.junit.runner.Runner;

/**
 * Request that creates the nested runner for integration tests.
 */
public class IntegrationRequest extends NestedRunnerRequest {

  public IntegrationRequest(Class<?> testClass) {
    super(testClass);
  }

  @Override
  public Class<? extends Runner> getNestedRunnerClass() {
    Class<? extends Runner> runnerClass = null;
    Class<?> testClass = getTestClass();
    IntegrationRunWith runWith = testClass.getAnnotation(IntegrationRunWith.class);
    if (runWith != null) {
      runnerClass = runWith.value();
    } else {
      runnerClass = super.getNestedRunnerClass();
    }
    return runnerClass;
  }

  @Override
  protected Runner createNestedRunner(Class<? extends Runner> runnerClass) throws TestCreationException {
    Runner runner = null;
    if (Integration.isEnabled()) {
      runner = super.createNestedRunner(runnerClass);
    } else {
      // Request.classes with an empty array yields a runner that runs nothing, so the class is
      // skipped rather than failed.
      runner = Request.classes(new Class<?>[] {}).getRunner();
    }
    return runner;
  }

}

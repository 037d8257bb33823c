package com.lorlevik.test.core;

/**
 * This exception is thrown when the runner for a test Class cannot be created.
 * It is up to the {@link ConditionalRunner} to handle the exception accordingly.
 */
public class TestCreationException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  /**
   * Instantiates a new test creation exception.
   */
  public TestCreationException() {
  }

  /**
   * Instantiates a new test creation exception.
   * 
   * @param cause the cause of the failure
   */
  public TestCreationException(Throwable cause) {
    // ConditionalRunner reports only getCause(), so this cause is what the test error shows.
    super(cause);
  }
}

package com.lorlevik.test.core;

import java.lang.reflect.Constructor;

import junit.framework.Test;

import org.junit.internal.runners.JUnit38ClassRunner;
import org.junit.runner.Request;
import org.junit.runner.Runner;
import org.junit.runners.JUnit4;
import org.junit.runners.model.InitializationError;

/**
 * Requests the runner nested within a {@link ConditionalRunner}: the runner declared via
 * {@link NestedRunWith}, otherwise a JUnit38 or JUnit4 runner for the test class.
 *
 */
public class NestedRunnerRequest extends Request {
	
	/**
	 * The parent test class.
	 */
	private final Class<?> testClass;

	/**
	 * Instantiates a new nested runner request.
	 *
	 * @param testClass the test class
	 */
	public NestedRunnerRequest(Class<?> testClass) {
		this.testClass = testClass;
	}

	
	
	@Override
	public Runner getRunner() {
		// A NestedRunWith annotation takes precedence over the JUnit 3.8 and JUnit 4 choices.
		Class<? extends Runner> runnerClass = getNestedRunnerClass();

		if (runnerClass == null) {
			// Any class implementing junit.framework.Test runs as JUnit 3.8, even if it also
			// carries JUnit 4 annotations.
			if (Test.class.isAssignableFrom(testClass)) {
				return new JUnit38ClassRunner(testClass);
		}
			
			try {
				return new JUnit4(testClass);
			} catch (InitializationError e) {
				// Wrapped unchecked because getRunner cannot throw checked exceptions;
				// ConditionalRunner turns it into an error reporting runner.
				throw new TestCreationException(e);
			}
		}

		// instantiate runner using nested runner constructor
		return createNestedRunner(runnerClass);
	}

	/**
	 * Gets the test class.
	 *
	 * @return the test class
	 */
	protected final Class<?> getTestClass() {
		return testClass;
	}

	/**
	 * Gets the nested runner class declared via {@link NestedRunWith}.  It can be overriden.
	 * 
	 * @return the runner class, null if there is no runner class
	 */
	protected Class<? extends Runner> getNestedRunnerClass() {
		Class<? extends Runner> runnerClass = null;
		NestedRunWith customRunner = testClass.getAnnotation(NestedRunWith.class);

		if (customRunner != null) {
			runnerClass = customRunner.value();
		}

		return runnerClass;
	}
	
	/**
	 * Creates the nested runner by calling a constructor that takes the test class.
	 *
	 * @param runnerClass the runner class to instantiate
	 * @return the created runner
	 * @throws TestCreationException if the nested runner could not be created
	 */
	protected Runner createNestedRunner(Class<? extends Runner> runnerClass) throws TestCreationException {
		try {
			// getConstructor finds only a public constructor taking exactly one Class argument.
			Constructor<?> constructor = runnerClass.getConstructor(Class.class);

			return (Runner) constructor.newInstance(testClass);
		} catch (Exception e) {
			// Any failure is wrapped, including a missing constructor; an exception thrown inside
			// the constructor arrives wrapped in InvocationTargetException.
			throw new TestCreationException(e);
		}
	}
}

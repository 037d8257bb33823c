/*
 * Runs a suite of two nested classes under PoolingParallelSuite through JUnitCore and checks that
 * the tests and failures of both classes reach the caller's Result.
 */
package com.lorlevik.test.parallel;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runners.Suite.SuiteClasses;

public class PoolingParallelSuiteTest {

	public static class Passing {
		@Test
		public void first() {
		}

		@Test
		public void second() {
		}
	}

	public static class Failing {
		@Test
		public void fails() {
			Assert.fail("expected");
		}
	}

	@RunWith(PoolingParallelSuite.class)
	@SuiteClasses({ Passing.class, Failing.class })
	public static class Pool {
	}

	@Test
	public void runsTheSuiteClassesAndReportsTheirTests() {
		Result result = JUnitCore.runClasses(Pool.class);
		// Passing adds two tests and Failing one, giving 3 runs and 1 failure, and the failure is
		// reported under the failing method's own name.
		Assert.assertEquals(3, result.getRunCount());
		Assert.assertEquals(1, result.getFailureCount());
		Assert.assertEquals("fails", result.getFailures().get(0).getDescription().getMethodName());
	}
}

/*
 * Checks that WTSeleniumRunner and SeleniumRunner run their tests only when the system property
 * com.lorlevik.test.selenium is true, and how the autoclose property affects the session a test
 * opens. The static session field is how the nested test hands its session to the outer test.
 */
package com.lorlevik.test.remote;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;

import com.lorlevik.selenium.SeleniumSession;

public class SeleniumRunnersTest {

	static SeleniumSession session;

	@RunWith(WTSeleniumRunner.class)
	public static class WTSelenium {
		@Test
		public void opensSession() {
			session = new SeleniumSession();
		}
	}

	@RunWith(SeleniumRunner.class)
	public static class Selenium {
		@Test
		public void runs() {
		}
	}

	@After
	public void clearProperties() {
		// Clears both properties so later tests start with Selenium runs off and autoclose unset.
		System.clearProperty("com.lorlevik.test.selenium");
		System.clearProperty("autoclose");
	}

	@Test
	public void runsOnlyWhenEnabledAndStopsSessionsOnAutoclose() {
		session = null;
		// With the property unset, neither class runs a test, so session keeps the null set above.
		Assert.assertEquals(0, JUnitCore.runClasses(WTSelenium.class, Selenium.class).getRunCount());
		Assert.assertNull(session);

		System.setProperty("com.lorlevik.test.selenium", "true");
		Result result = JUnitCore.runClasses(WTSelenium.class, Selenium.class);
		Assert.assertEquals(2, result.getRunCount());
		Assert.assertTrue(result.wasSuccessful());
		// Without autoclose the session stays open after the run.
		Assert.assertTrue(session.isOpen());

		System.setProperty("autoclose", "true");
		SeleniumSession left = session;
		// With autoclose set, both the session left open by the previous run and the new one this
		// run sets end up closed.
		JUnitCore.runClasses(WTSelenium.class);
		Assert.assertFalse(left.isOpen());
		Assert.assertFalse(session.isOpen());
	}
}

/*
 * FixedValue uses JMockit to replace JSONObject.getString, answering every key with the value of
 * the registered instance. The test checks four things: a mock-up is registered when it is
 * constructed, resetAllMocks calls each reset, and tearDownAllMocks both unregisters it and
 * restores the real method. tearDown repeats the teardown so that a failed assertion leaves no
 * mock active for other tests.
 */
package com.lorlevik.test.util;

import mockit.Mock;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

public class ManagedMockUpTest {

	public static class FixedValue extends ManagedMockUp<JSONObject> {
		String value = "bolt";

		@Mock
		public String getString(String key) {
			// The value is read through the registered instance, so a change the test makes on
			// mockUp shows up here.
			return getInstance(FixedValue.class).value;
		}

		@Override
		public void reset() {
			value = "bolt";
		}
	}

	@After
	public void tearDown() {
		ManagedMockUp.tearDownAllMocks();
	}

	@Test
	public void appliesFindsResetsAndRemovesMockUps() {
		JSONObject part = new JSONObject("{\"name\":\"nut\"}");
		Assert.assertNull(ManagedMockUp.getInstance(FixedValue.class));
		FixedValue mockUp = new FixedValue();
		Assert.assertSame(mockUp, ManagedMockUp.getInstance(FixedValue.class));
		mockUp.value = "screw";
		// The key is ignored: looking up name returns screw rather than nut while the mock is
		// active.
		Assert.assertEquals("screw", part.getString("name"));
		ManagedMockUp.resetAllMocks();
		Assert.assertEquals("bolt", part.getString("name"));

		ManagedMockUp.tearDownAllMocks();
		Assert.assertNull(ManagedMockUp.getInstance(FixedValue.class));
		Assert.assertEquals("nut", part.getString("name"));
	}
}

/*
 * Checks TestUtil.compare on several inputs: nested arrays with null rows, arrays that differ in
 * an element or in length, an empty array against null, Dates a little under and exactly one
 * second apart, and input streams compared by their bytes.
 */
package com.lorlevik.test.remote.ie;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Date;

import org.junit.Assert;
import org.junit.Test;

public class TestUtilCompareTest {

	private static InputStream stream(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}

	@Test
	public void comparesArrays() {
		Assert.assertTrue(TestUtil.compare(new int[][] { { 1, 2 }, null }, new int[][] { { 1, 2 }, null }));
		Assert.assertFalse(TestUtil.compare(new int[] { 1, 2 }, new int[] { 1, 3 }));
		Assert.assertFalse(TestUtil.compare(new String[] { "a" }, new String[] { "a", "b" }));
		Assert.assertFalse(TestUtil.compare(new String[0], null));
	}

	@Test
	public void comparesDatesWithinASecond() {
		// 1500 and 2400 are 900 ms apart and count as equal. 1000 and 2000 are a full 1000 ms
		// apart and do not.
		Assert.assertTrue(TestUtil.compare(new Date(1500), new Date(2400)));
		Assert.assertFalse(TestUtil.compare(new Date(1000), new Date(2000)));
	}

	@Test
	public void comparesStreamsByContent() {
		Assert.assertTrue(TestUtil.compare(stream("part"), stream("part")));
		// A stream that is a prefix of the other still counts as different, so the lengths must
		// match as well as the bytes.
		Assert.assertFalse(TestUtil.compare(stream("part"), stream("parts")));
		Assert.assertFalse(TestUtil.compare(stream("part"), stream("pert")));
	}
}

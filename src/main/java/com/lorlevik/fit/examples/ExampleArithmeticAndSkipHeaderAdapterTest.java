package com.lorlevik.fit.examples;

import com.lorlevik.fit.AbstractAdapter;

import org.junit.Assert;
import org.junit.Test;

public class ExampleArithmeticAndSkipHeaderAdapterTest extends AbstractAdapter{

	@Test
	public void test() throws Exception {
		// Must be set before exeTest runs; the test passes only when it returns 0.
		inputFileName = "ExampleArithmeticAndSkipHeader.htm";
		Assert.assertEquals(0L, exeTest());
	}
}

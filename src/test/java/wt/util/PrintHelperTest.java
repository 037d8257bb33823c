/*
 * Sends System.out to a buffer, then prints a step, a pass, a failure, and a heading while quiet.
 * The output must contain exactly three lines. testOK is true until printTestFailed runs. restore
 * puts back the real System.out and sets verbose back to true.
 */
package wt.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

public class PrintHelperTest {

	private final PrintStream systemOut = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@After
	public void restore() {
		System.setOut(systemOut);
		PrintHelper.setVerbose(true);
	}

	@Test
	public void printsPaddedLinesAndFailures() {
		System.setOut(new PrintStream(out, true));
		// No subtest has failed yet.
		Assert.assertTrue(PrintHelper.testOK());
		PrintHelper.print("step");
		PrintHelper.printTestPassed();
		Assert.assertTrue(PrintHelper.testOK());
		PrintHelper.printTestFailed("wrong part");
		Assert.assertFalse(PrintHelper.testOK());
		// Quiet output leaves out the heading.
		PrintHelper.setVerbose(false);
		PrintHelper.printHeading("Quiet");

		// The \R pattern matches any line break, so the count does not depend on the platform's
		// line separator.
		String[] lines = out.toString().split("\\R");
		Assert.assertEquals(3, lines.length);
		// The step line is padded with dots to 80 characters.
		Assert.assertEquals(80, lines[0].length());
		Assert.assertTrue(lines[0].startsWith("step....."));
		Assert.assertTrue(lines[1].endsWith("Test Passed"));
		Assert.assertTrue(lines[2].endsWith("Test Failed: wrong part"));
	}
}

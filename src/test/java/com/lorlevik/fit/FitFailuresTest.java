package com.lorlevik.fit;

import org.junit.Assert;
import org.junit.Test;

import com.lorlevik.fit.annotations.AfterFile;
import com.lorlevik.fit.annotations.BeforeFile;

public class FitFailuresTest extends AbstractAdapter {

	private int fileHooks;

	@BeforeFile
	@AfterFile
	public void fileHook() {
		fileHooks++;
	}

	@Test
	public void countsWrongCellsAndExceptions() throws Exception {
		// One wrong sum, a division by zero, one wrong method result and an unknown fixture class.
		inputFileName = "Failures.htm";
		Assert.assertEquals(4L, exeTest());
		Assert.assertEquals(2, fileHooks);
	}
}

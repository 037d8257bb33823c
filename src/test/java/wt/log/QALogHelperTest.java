/*
 * Points QALogHelper at a temporary file and logs three messages: one while quiet, one forced, and
 * one after verbose is turned on. Only the last two may reach the file. restore sets verbose back
 * off for later tests.
 */
package wt.log;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QALogHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void restore() {
		QALogHelper.setVerbose(false);
	}

	@Test
	public void logsWhenVerboseOrForced() throws Exception {
		File file = tmp.newFile("qa.log");
		QALogHelper.setLogfile(file.getPath());
		QALogHelper.logMsg("quiet");
		QALogHelper.logMsg("forced", true);
		QALogHelper.setVerbose(true);
		QALogHelper.logMsg("verbose");
		// Closing before the file is read makes sure all buffered lines have been written.
		QALogHelper.close();

		List<String> lines = Files.readAllLines(file.toPath());
		// The quiet message is dropped, leaving two lines in call order, each ending in a dash and
		// its text.
		Assert.assertEquals(2, lines.size());
		Assert.assertTrue(lines.get(0).endsWith("-forced"));
		Assert.assertTrue(lines.get(1).endsWith("-verbose"));
	}
}

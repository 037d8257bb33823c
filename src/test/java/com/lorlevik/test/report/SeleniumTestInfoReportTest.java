/*
 * Compiles two sources with the system Java compiler and TestInfoAnnotationProcessor, then reads
 * the HTML report that the processor writes to the generated-sources folder. Only LoginPage
 * extends SolventTestCase, so the report must count one class and two tests and leave out
 * plainTest entirely. For signsIn the report shows the StoryID and Description that were given and
 * no EpicID row; signsOut is marked as having no TestInfo annotation.
 */
package com.lorlevik.test.report;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SeleniumTestInfoReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		// The path is absolute so that the compiler finds the file whatever its working directory
		// is.
		return file.getAbsoluteFile();
	}

	@Test
	public void listsTestsOfSolventTestCaseSubclasses() throws Exception {
		File login = write("LoginPage.java", "package shop; import org.junit.Test; import com.lorlevik.test.report.TestInfo;\n"
				+ "public class LoginPage extends com.lorlevik.selenium.SolventTestCase {\n"
				+ "  @Test @TestInfo(StoryID = \"S-7\", Description = \"Signs in\") public void signsIn() {}\n"
				+ "  @Test public void signsOut() {}\n}\n");
		// Not a SolventTestCase: its test is left out of the report.
		File plain = write("Plain.java", "package shop; public class Plain { @org.junit.Test public void plainTest() {} }\n");
		File out = tmp.newFolder("out");
		File gen = tmp.newFolder("gen");

		// The null arguments make the compiler use the standard streams. The test's own class path
		// lets the sources resolve JUnit, TestInfo and SolventTestCase, and lets the compiler find
		// the processor. The -A option supplies the module name shown in the report title, and -s
		// is the folder where the processor's output file lands.
		int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-classpath", System.getProperty("java.class.path"),
				"-processor", TestInfoAnnotationProcessor.class.getName(), "-Amodule.name=shop",
				"-d", out.getPath(), "-s", gen.getPath(), login.getPath(), plain.getPath());
		// Zero means compilation, including annotation processing, succeeded; any other code means
		// the report below may be stale or missing.
		Assert.assertEquals(0, rc);

		String html = new String(Files.readAllBytes(new File(gen, "SeleniumTestInfo.html").toPath()),
				StandardCharsets.UTF_8);
		Assert.assertTrue(html.contains("Selenium Test Info for shop"));
		// The counts include only SolventTestCase subclasses: one class, holding signsIn and
		// signsOut.
		Assert.assertTrue(html.contains("Total Selenium Test Classes Found</b></td><td>1<"));
		Assert.assertTrue(html.contains("Total Selenium Tests Found</b></td><td>2<"));
		Assert.assertTrue(html.contains("TEST: signsIn"));
		Assert.assertTrue(html.contains("Description</b></td><td>Signs in<"));
		Assert.assertTrue(html.contains("StoryID</b></td><td>S-7<"));
		Assert.assertFalse(html.contains("EpicID"));
		Assert.assertTrue(html.contains("TEST: signsOut"));
		Assert.assertTrue(html.contains("No TestInfo annotation found!"));
		Assert.assertFalse(html.contains("plainTest"));
	}
}

/*
 * Writes a user.build.properties file into the src_test folder of a throwaway module, then checks
 * how ModuleHelper reads it, copies the module tree, and deletes it. The copy must reproduce the
 * file byte for byte. A copy into a folder whose parent does not exist must throw IOException and
 * create nothing. A second delete of the same module returns false.
 */
package com.lorlevik.test.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModuleHelperFilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsUserBuildPropertiesAndCopiesAndDeletesModule() throws Exception {
		ModuleHelper helper = new ModuleHelper("moduleHelperFiles");
		File props = new File(helper.getSrcTestRoot(), "user.build.properties");
		props.getParentFile().mkdirs();
		// The upper-case TRUE checks that areFileTestsEnabled accepts the value regardless of
		// case.
		Files.write(props.toPath(), "filetests.enabled=TRUE\nbrowser=firefox\n".getBytes(StandardCharsets.ISO_8859_1));

		Assert.assertTrue(helper.areFileTestsEnabled());
		Assert.assertEquals("firefox", helper.getUserBuildProperty("browser"));
		Assert.assertNull(helper.getUserBuildProperty("missing"));

		File copy = new File(tmp.getRoot(), "copy");
		ModuleHelper.copyDirectory(helper.getModuleRoot(), copy);
		Assert.assertArrayEquals(Files.readAllBytes(props.toPath()),
				Files.readAllBytes(new File(copy, "src_test/user.build.properties").toPath()));

		try {
			// The parent folder missing does not exist, so the copy has nowhere to go.
			ModuleHelper.copyDirectory(helper.getModuleRoot(), new File(tmp.getRoot(), "missing/copy"));
			Assert.fail("A copy into a directory that cannot be created reported success");
		} catch (IOException e) {
			// The failed copy must not leave a partly created missing folder behind.
			Assert.assertFalse(new File(tmp.getRoot(), "missing").exists());
		}

		Assert.assertTrue(ModuleHelper.deleteDir(helper.getModuleRoot()));
		Assert.assertFalse(helper.getModuleRoot().exists());
		// The module is already gone, so deleteDir reports false.
		Assert.assertFalse(ModuleHelper.deleteDir(helper.getModuleRoot()));
	}
}

/*
 * Logs in before each test, then writes comma-separated load files under loadFiles in wt.home,
 * runs the loaders on them, and checks by number that the parts and documents they name are now
 * stored. The tests cover a single file, a set file that lists other files, doLoad given an
 * absolute path, and a missing file, which must surface as a WTException.
 */
package com.lorlevik.test.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import com.lorlevik.test.remote.LoginUtils;

import wt.doc.WTDocument;
import wt.part.WTPart;
import wt.util.WTException;

public class LoadDataHelperTest {

	/**
	 * The time prefix makes file names and object numbers differ from run to run, so objects
	 * stored by an earlier run cannot satisfy the checks.
	 */
	private final String id = "Load_" + System.currentTimeMillis() + "_";

	private final File loadFiles = new File(ViewUtil.getWtHome(), "loadFiles");

	private String write(String name, String text) throws Exception {
		File file = new File(loadFiles, id + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
		// Only the bare name is returned. Callers pass it to the loaders and write it into the set
		// file, so the tests rely on names being resolved against loadFiles.
		return file.getName();
	}

	@Before
	public void setUp() throws Exception {
		LoginUtils.login();
	}

	@Test
	public void loadFileStoresWhatItNames() throws Exception {
		LoadDataHelper.loadFile(write("a.txt", "WTPart," + id + "P1,Part 1\nWTDocument," + id + "D1,Doc 1\n"));

		Assert.assertTrue(ModuleHelper.isObjectLoaded(WTPart.class, "number", id + "P1"));
		Assert.assertTrue(ModuleHelper.isObjectLoaded(WTDocument.class, "number", id + "D1"));
	}

	@Test
	public void loadFileSetLoadsEachFile() throws Exception {
		String b = write("b.txt", "WTPart," + id + "P2,Part 2\n");
		String c = write("c.txt", "WTDocument," + id + "D3,Doc 3\n");
		// The set file lists one load file name per line; here that is b then c.
		LoadDataHelper.loadFileSet(write("set.txt", b + "\n" + c + "\n"));

		Assert.assertTrue(ModuleHelper.isObjectLoaded(WTPart.class, "number", id + "P2"));
		Assert.assertTrue(ModuleHelper.isObjectLoaded(WTDocument.class, "number", id + "D3"));
	}

	@Test
	@SuppressWarnings("deprecation")
	public void doLoadTakesThePathAsGiven() throws Exception {
		String d = write("d.txt", "WTPart," + id + "P4,Part 4\n");
		// Unlike the other tests, this passes a full absolute path rather than a name under
		// loadFiles.
		ModuleHelper.doLoad(new File(loadFiles, d).getAbsolutePath(), null);

		Assert.assertTrue(ModuleHelper.isObjectLoaded(WTPart.class, "number", id + "P4"));
	}

	@Test
	public void missingFileReachesTheCallerAsWTException() throws Exception {
		// The exception's message must name the missing file.
		WTException e = Assert.assertThrows(WTException.class, () -> LoadDataHelper.loadFile(id + "missing.txt"));
		WTAssert.assertContains(id + "missing.txt", e.getMessage());
	}
}

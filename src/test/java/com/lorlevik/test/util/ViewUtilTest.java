/*
 * Checks that every root ViewUtil and ModuleHelper give is derived from the wt.home system
 * property. The source root equals wt.home, the view root is its parent folder, and a module's
 * folders sit under the view root.
 */
package com.lorlevik.test.util;

import java.io.File;

import org.junit.Assert;
import org.junit.Assume;
import org.junit.Test;

public class ViewUtilTest {

	@Test
	public void rootsFollowWtHome() {
		// The expected values below hold only when neither environment variable is set, so
		// otherwise the test is skipped instead of failing.
		Assume.assumeTrue(System.getenv("wt_srcroot") == null && System.getenv("wt_viewroot") == null);
		File home = new File(System.getProperty("wt.home"));
		// For example, a wt.home of /v/home gives the view root /v and the src_test folder
		// /v/mod/src_test.
		String view = home.getParent();

		Assert.assertEquals(home.getPath(), ViewUtil.getWtHome());
		Assert.assertEquals(home.getPath(), ViewUtil.getWtSrcRoot());
		Assert.assertEquals(view, ViewUtil.getWtViewRoot());
		Assert.assertEquals(view + File.separator + "mod" + File.separator + "src_test", ViewUtil.getSrcTest("mod"));

		Assert.assertEquals(home, ModuleHelper.getWtSrcRoot());
		Assert.assertEquals(new File(view), ModuleHelper.getWtViewRoot());
		ModuleHelper helper = new ModuleHelper("mod");
		Assert.assertEquals(new File(view, "mod"), helper.getModuleRoot());
		Assert.assertEquals(new File(view, "mod/src"), helper.getSrcRoot());
		Assert.assertEquals(new File(view, "mod/src_web"), helper.getSrcWebRoot());
	}
}

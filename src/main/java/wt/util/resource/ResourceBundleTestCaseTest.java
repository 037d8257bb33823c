/*
 * Checks that both ResourceBundleTestCase constructors store the base name as given, leaving it
 * null when omitted, and provide a locale iterator.
 */
package wt.util.resource;

import org.junit.Assert;
import org.junit.Test;

public class ResourceBundleTestCaseTest {

	public ResourceBundleTestCaseTest() {
		super();
	}

    @Test
    public void testConstructor1() {
        ResourceBundleTestCase rbtc = new ResourceBundleTestCase();
        Assert.assertNull( rbtc.getBaseName() );
        Assert.assertNotNull( rbtc.getLocales() );
    }

    @Test
    public void testConstructor2() {
        // The constructor only stores this name and never loads the bundle, so no bundle by this
        // name is needed.
        String baseName = "wt.test.testResource";
        ResourceBundleTestCase rbtc = new ResourceBundleTestCase( baseName );
        Assert.assertEquals( baseName, rbtc.getBaseName() );
        Assert.assertNotNull( rbtc.getLocales() );
    }


}

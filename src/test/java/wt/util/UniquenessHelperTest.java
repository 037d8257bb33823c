/*
 * Checks that UniquenessHelper trims a name to a maximum length and pads it with time digits up to
 * a minimum length. It also checks that qualifyName adds a tilde and the helper's suffix, and that
 * unqualifyName strips it again while leaving an unqualified name unchanged.
 */
package wt.util;

import org.junit.Assert;
import org.junit.Test;

public class UniquenessHelperTest {

	private final UniquenessHelper helper = new UniquenessHelper();

	@Test
	public void uniqueNamesStayWithinBounds() {
		// bolt plus time digits is cut back to 6 characters, keeping the base name at the front.
		String truncated = helper.getUniqueName("bolt", 6);
		Assert.assertEquals(6, truncated.length());
		Assert.assertTrue(truncated.startsWith("bolt"));
		// The time digits are repeated to reach the minimum length.
		String padded = helper.getUniqueName("nut", 60, 45);
		Assert.assertEquals(45, padded.length());
		Assert.assertTrue(padded.startsWith("nut"));
		// Everything after the base name must be digits, even at length 45.
		Assert.assertTrue(padded.substring(3).matches("\\d+"));
	}

	@Test
	public void unqualifyUndoesQualify() {
		String qualified = helper.qualifyName("bolt");
		Assert.assertEquals("bolt~" + helper.suffix, qualified);
		Assert.assertEquals("bolt", helper.unqualifyName(qualified));
		// A name without the suffix is returned unchanged.
		Assert.assertEquals("nut", helper.unqualifyName("nut"));
	}
}

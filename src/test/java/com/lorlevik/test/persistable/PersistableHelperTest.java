/*
 * Checks a remote PersistableHelper against a live server. It makes a part and a document with
 * distinct numbers, then a new iteration of the part. It then deletes chosen objects and finally
 * deletes whatever else the helper made.
 */
package com.lorlevik.test.persistable;

import org.junit.Assert;
import org.junit.Test;

import com.lorlevik.test.remote.LoginUtils;
import com.lorlevik.test.util.WTAssert;

import wt.doc.WTDocument;
import wt.part.WTPart;

public class PersistableHelperTest {

	@Test
	public void createsIteratesAndDeletesWhatItMade() throws Exception {
		LoginUtils.login();
		PersistableHelper helper = PersistableUtils.newRemotePersistableHelper();
		WTPart part = helper.createPart();
		WTDocument doc = helper.createDocument();
		Assert.assertNotEquals(part.getNumber(), doc.getNumber());

		WTPart iteration = helper.iterate(part);
		Assert.assertEquals(part.getNumber(), iteration.getNumber());
		// The iteration keeps the part's number, and its iteration number is one higher.
		Assert.assertEquals(part.getIteration() + 1, iteration.getIteration());

		helper.delete(doc, iteration, null);
		WTAssert.assertObjectNoLongerExists(doc);
		WTAssert.assertObjectNoLongerExists(iteration);
		// Deleting the later iteration leaves the object held in part in place.
		Assert.assertThrows(AssertionError.class, () -> WTAssert.assertObjectNoLongerExists(part));

		// The document is gone already; deleteAll removes the part and passes over the document.
		helper.deleteAll();
		WTAssert.assertObjectNoLongerExists(part);
		// A second deleteAll, with nothing left to delete, must not throw.
		helper.deleteAll();
	}
}

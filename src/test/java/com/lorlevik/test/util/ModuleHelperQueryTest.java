/*
 * Logs in and creates two parts, then checks that ModuleHelper.getObject and isObjectLoaded find
 * each part by number or name. The same number looked up under WTDocument must give null and
 * false. Once the first part is deleted, only the second can still be found. tearDown deletes
 * whatever the helper created, even when an assertion fails.
 */
package com.lorlevik.test.util;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

import com.lorlevik.test.persistable.PersistableHelper;
import com.lorlevik.test.persistable.PersistableUtils;
import com.lorlevik.test.remote.LoginUtils;

import wt.doc.WTDocument;
import wt.fc.PersistenceHelper;
import wt.part.WTPart;

public class ModuleHelperQueryTest {

	/**
	 * Objects made through this helper are the ones that deleteAll removes in tearDown.
	 */
	private final PersistableHelper helper = PersistableUtils.newRemotePersistableHelper();

	@After
	public void tearDown() throws Exception {
		helper.deleteAll();
	}

	@Test
	public void findsStoredObjectsAndMissesAbsentOnes() throws Exception {
		LoginUtils.login();
		WTPart first = helper.createPart();
		WTPart second = helper.createPart();

		// Equivalence compares persisted identity, so the queried copy matches the object that was
		// created.
		Assert.assertTrue(PersistenceHelper.isEquivalent(first, ModuleHelper.getObject(WTPart.class, "number", first.getNumber())));
		Assert.assertTrue(PersistenceHelper.isEquivalent(second, ModuleHelper.getObject(WTPart.class, "number", second.getNumber())));
		Assert.assertTrue(ModuleHelper.isObjectLoaded(WTPart.class, "name", second.getName()));

		// The class is part of the query: a part's number gives no WTDocument.
		Assert.assertNull(ModuleHelper.getObject(WTDocument.class, "number", first.getNumber()));
		Assert.assertFalse(ModuleHelper.isObjectLoaded(WTDocument.class, "number", first.getNumber()));

		// Deleting first must not disturb second, as the last check confirms.
		helper.delete(first);
		Assert.assertNull(ModuleHelper.getObject(WTPart.class, "number", first.getNumber()));
		Assert.assertFalse(ModuleHelper.isObjectLoaded(WTPart.class, "number", first.getNumber()));
		Assert.assertTrue(ModuleHelper.isObjectLoaded(WTPart.class, "number", second.getNumber()));
	}
}

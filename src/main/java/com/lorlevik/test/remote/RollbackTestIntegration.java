/*
 * Checks that @Server.Rollback undoes each test's transaction. Whichever test runs first stores a
 * new object and keeps it in the static field. The other test then expects refresh to fail with
 * ObjectNoLongerExistsException, so the check works in either test order.
 */
package com.lorlevik.test.remote;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import wt.eff.EffChangeAudit;
import wt.fc.ObjectNoLongerExistsException;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;

@RunWith(Server.class)
public class RollbackTestIntegration
{
	private static Persistable obj;

	@BeforeClass
	public static void setUpBeforeClass()
	{
		obj = null;
	}
	
	@Test
	@Server.Rollback
	public void foo() throws Exception
	{
		foobar("bar");

	}

	@Test
	@Server.Rollback
	public void bar() throws Exception
	{
		foobar("foo");
	}
	
	private void foobar(String testName) throws Exception
	{
		if (obj == null)
		{
			EffChangeAudit a = EffChangeAudit.newEffChangeAudit(null);
			obj = PersistenceHelper.manager.store(a);
		}
		else
		{
			try
			{
				PersistenceHelper.manager.refresh(obj);
				// Reached only when refresh succeeds, meaning the stored object survived its test.
				Assert.fail(testName + "'s transaction was not rolled back as expected.");
			}
			catch (ObjectNoLongerExistsException e)
			{
			}
		}
	}
}

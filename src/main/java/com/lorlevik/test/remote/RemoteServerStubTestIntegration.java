/*
 * Server-side tests that check a stub's PersistenceManager proxy answers find calls and stops
 * answering once the proxy is removed or the stub is disabled. setUp creates and enables a fresh
 * stub for each test and registers an anonymous object whose find returns the shared empty
 * QueryResult.
 */
package com.lorlevik.test.remote;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;

import wt.fc.PersistenceHelper;
import wt.fc.PersistenceManager;
import wt.fc.QueryResult;
import wt.part.WTPart;
import wt.pds.StatementSpec;
import wt.query.QuerySpec;
import wt.util.WTException;

@RunWith(Server.class)
public class RemoteServerStubTestIntegration
{
	private MethodServerStub stub;
	private QuerySpec qs;
	private QueryResult qr;

	@Before
	public void setUp() throws Exception 
	{
		stub = RemoteUtils.newServerStub();
		stub.enable();
		qr = new QueryResult();
		stub.addProxy(PersistenceManager.class, new Object()
		{
				// Returns the shared field qr, so a test can spot a proxied call by comparing
				// results against that instance.
				public QueryResult find(QuerySpec qs) throws WTException
				{
					return qr;
				}
		});
		qs = new QuerySpec(WTPart.class);
	}

	@Ignore
	@Test
	public void testAddServerProxyRemote() throws Exception
	{
		Assert.assertSame(qr, find(qs));
		Assert.assertFalse(qr.equals(PersistenceHelper.manager.find((StatementSpec)qs)));

		// Remove the stub's proxy
		stub.removeProxy(PersistenceManager.class);

		QueryResult result = find(qs);
		Assert.assertFalse(qr.equals(result));
	}

	@Ignore
	@Test
	public void testDisable() throws Exception
	{
		stub.disable();
		QueryResult result = find(qs);
		Assert.assertFalse(qr.equals(result));
	}
	
	/**
	 * Calls through PersistenceHelper.manager so that, while the proxy is registered and the stub
	 * enabled, the call can be served by the proxy's find.
	 */
	private QueryResult find(QuerySpec qs) throws Exception 
	{
		return PersistenceHelper.manager.find(qs);
	}
}

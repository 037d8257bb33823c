package com.lorlevik.test.remote;

import org.easymock.EasyMock;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import wt.org.OrganizationServicesHelper;
import wt.org.OrganizationServicesManager;
import wt.org.WTOrganization;

public class RemoteMethodServerStubTest 
{	
	private MethodServerStub stub;
	private static OrganizationServicesManager prevOrgManager = null;
	
	@Before
	public void setUp() throws Exception 
	{
		// Create a local stub of MethodServer
		stub = RemoteUtils.newLocalStub();
		// Each setUp enable is paired with the tearDown disable, so the stub is enabled for
		// exactly one test at a time.
		stub.enable();
	}
	
	@BeforeClass
	public static void setupClass() 
	{
		// The real manager is saved once per class so tearDownClass can put it back after a test
		// swaps in a mock. Otherwise later classes would keep seeing the mock.
		prevOrgManager = OrganizationServicesHelper.manager;
	}	
	
	@AfterClass
	public static void tearDownClass() 
	{
		OrganizationServicesHelper.manager = prevOrgManager; 
	}

	@After 
	public void tearDown() throws Exception 
	{
		// Disable the stub
		stub.disable();
	}

	@Test
	public void testExampleUsingRemoteMethodServerStub() throws Exception
	{
		// You can either use EasyMock to create mock or create your own mock
		OrganizationServicesManager orgManager = EasyMock.createNiceMock(OrganizationServicesManager.class);
		
		// Replace the org manager with the mock
		OrganizationServicesHelper.manager = orgManager;
		
		// Set expectation on how org manager is called, what the return values should be
		String[] localizedAttributes = new String[]{ "User" };
		// A nice mock returns default values for any call not expected here; only these two calls
		// get set return values.
		EasyMock.expect(orgManager.translateAttributeNames((String)EasyMock.notNull(), (String[])EasyMock.notNull(), (String[])EasyMock.notNull())).andReturn(localizedAttributes);
		EasyMock.expect(orgManager.getDnForName((String)EasyMock.notNull(), (Class)EasyMock.notNull(), (String)EasyMock.notNull())).andReturn("dn=User");
		
		// Replay the mock
		EasyMock.replay(orgManager);
		
		// Exercise the call, pretend we're in a different method server
		WTOrganization.newWTOrganization("new org");

		// Get the number of calls made to the method server
		int counter = stub.getInvocationCount();
		
		// Verify that exactly the count of method server calls expected were made
		int expectedCount = 2;
		// The count covers only calls the stub intercepted since enable() in setUp. The test fails
		// if newWTOrganization triggers any number other than 2.
		Assert.assertTrue("# of method server calls = " + counter + ", expected " + expectedCount, (counter == expectedCount));
	}
}

package com.lorlevik.test.remote;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;

import wt.auth.Authentication;

/**
 * Verifies that a user is logged in when running against the remote method server.
 */
@RunWith(Server.class)
public class RemoteLoginTestIntegration 
{	
	@Test
	public void testLogin() throws Exception
	{
	     // Passes only if a user is authenticated when the test runs under the Server runner.
	     Assert.assertNotNull(Authentication.getUserName());
	}
}

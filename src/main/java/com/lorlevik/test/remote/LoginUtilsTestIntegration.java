/*
 * Integration tests that switch the session's identity through LoginUtils and then check what the
 * session reports. Each test logs in, moves to another principal, and passes the expected
 * principal to assertCurrentPrincipal, which compares it with both session lookups and, for users,
 * with a system property. testLogin also relies on becomeUser returning the name of the principal
 * that was current before the switch.
 */
package com.lorlevik.test.remote;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;

import wt.org.OrganizationServicesHelper;
import wt.org.WTPrincipal;
import wt.org.WTUser;
import wt.session.SessionHelper;
import wt.util.WTException;

@RunWith(Integration.class)
public class LoginUtilsTestIntegration 
{
	@Test
	public void testCreateUser() throws Exception
	{
		LoginUtils.login();
		// The millisecond suffix gives each run its own user name, so createUser does not collide
		// with users left by earlier runs.
		String userName = "LoginUtilsTestIntegrationUser_" + System.currentTimeMillis();
		WTUser user = LoginUtils.createUser(userName);
		LoginUtils.becomeUser(userName);
		assertCurrentPrincipal(user);
	}

	@Test
	public void testBecomeAdminUser() throws Exception
	{
		LoginUtils.login("demo");	// Some user other than the Windchill method server administrator
		LoginUtils.becomeAdminUser();
		assertCurrentPrincipal(SessionHelper.manager.getAdministrator());
	}
	
	@Test
	public void testLogin() throws Exception
	{
		String adminName = LoginUtils.getAdminName();
		LoginUtils.login(adminName);
		WTPrincipal adminPrincipal = SessionHelper.manager.getAdministrator();
		assertCurrentPrincipal(adminPrincipal);

		String userName = LoginUtils.becomeUser("demo");			// Assumes user demo exists
		// becomeUser is expected to return the previous principal's name, so switching away from
		// the admin yields the admin's name.
		Assert.assertEquals(adminPrincipal.getName(), userName);
		WTPrincipal demoPrincipal = getPrincipal("demo");
		assertCurrentPrincipal(demoPrincipal);

		userName = LoginUtils.becomeUser(adminName);
		Assert.assertEquals("demo", userName);
		assertCurrentPrincipal(adminPrincipal);
	}

	/**
	 * Both the static SessionHelper.getPrincipal and the manager's getPrincipal must agree with
	 * the expected principal.
	 */
	private static void assertCurrentPrincipal(WTPrincipal principal) throws WTException
	{
		Assert.assertEquals(principal, SessionHelper.getPrincipal());
		Assert.assertEquals(principal, SessionHelper.manager.getPrincipal());
		
		if (principal instanceof WTUser)
		{
			// Only users are checked against the com.lorlevik.net.auth.user system property; other
			// principal types skip this check.
			Assert.assertEquals(((WTUser)principal).getAuthenticationName(), System.getProperty("com.lorlevik.net.auth.user"));
		}
	}
	
	/**
	 * Gets a WTPrincipal for the specified userName. In general, prefer using LoginUtils.becomeUser instead.
	 */
	private static WTPrincipal getPrincipal(String userName) throws Exception 
	{
		return OrganizationServicesHelper.manager.getPrincipal(userName);
	}
}

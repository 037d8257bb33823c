/*
 * Creates local or server method server stubs and turns remote calls off and on for the default
 * RemoteMethodServer. disableMethodServer wraps the current authenticator in TestAuthenticator,
 * whose endorse throws NoMethodServerException with a description built by getLogString.
 * enableMethodServer restores the wrapped authenticator.
 */
package com.lorlevik.test.remote;

import java.lang.reflect.Method;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.method.AuthenticationException;
import wt.method.MethodArgs;
import wt.method.MethodAuthenticator;
import wt.method.RemoteAccess;
import wt.method.RemoteMethodServer;

/**
 * The RemoteUtils defines access to the server method server stub
 * used in this testing framework.
 */
public class RemoteUtils implements RemoteAccess 
{	
	private static final Logger log = LogR.getLogger(RemoteUtils.class.getName());

	public static MethodServerStub newLocalStub() throws Exception
	{
		return new LocalStub();				
	}

	public static MethodServerStub newServerStub() throws Exception
	{
		return new ServerStub();				
	}
	
	/**
	 * Each call wraps whatever authenticator is current, so two calls nest two wrappers and need
	 * two enableMethodServer calls to undo.
	 */
	public static void disableMethodServer()
	{
		RemoteMethodServer m = RemoteMethodServer.getDefault();
		MethodAuthenticator a = m.getAuthenticator();
		m.setAuthenticator(new TestAuthenticator(a));
	}
	
	public static void enableMethodServer()
	{
		RemoteMethodServer m = RemoteMethodServer.getDefault();
		MethodAuthenticator a = m.getAuthenticator();
		// If the current authenticator is not a TestAuthenticator, nothing changes, so calling
		// this without an earlier disable has no effect.
		if (a instanceof TestAuthenticator) 
		{
			m.setAuthenticator(((TestAuthenticator)a).getPreviousAuthenticator());	
		}
	}
	
	/**
	 * An authenticator that rejects every remote call and keeps the previous authenticator so it can be restored when desired.
	 */
	private static class TestAuthenticator implements MethodAuthenticator
	{
		private RemoteMethodServer server;
		private MethodAuthenticator previousAuthenticator;
		
		public TestAuthenticator(MethodAuthenticator previousAuthenticator)
		{
			this.previousAuthenticator = previousAuthenticator;
		}
		
		MethodAuthenticator getPreviousAuthenticator()
		{
			return previousAuthenticator;
		}

		/**
		 * The message is built from the target class name, method name, argument types, target
		 * object and arguments carried in margs.
		 */
		public MethodArgs endorse(MethodArgs margs)
		{
			String msg = getLogString(margs.targetClass, margs.targetMethod, margs.argTypes, margs.targetObject, margs.argObjects);
			
			// TODO: Determine how to determine if test is run within a method server already.
			// If run within a method server, perhaps just throw a NoMethodServerException, if not, invoke previousAuthenticator.
			
			throw new NoMethodServerException(msg);
		}

		public boolean failure(MethodArgs args, AuthenticationException e)
		{
			return false;
		}

		public RemoteMethodServer getServer()
		{
			return server;
		}

		public boolean init()
		{
			return false;
		}

		public MethodArgs newMethodArgs()
		{
			return new MethodArgs();
		}

		public void setServer(RemoteMethodServer server)
		{
			this.server = server;
		}
	}

	/**
	 * If the class name cannot be loaded, the error is logged and null is returned, so endorse
	 * then throws with a null message.
	 */
	static String getLogString(String targetClassName, String targetMethod, Class<?>[] argTypes, Object targetObject, Object [] argObjects)
	{
		String msg = null;
		Class<?> c = null;
		try 
		{
			 c = Class.forName(targetClassName);
		}
		catch (Exception e)
		{
			log.error("Unable to look up class: " + targetClassName, e);
		}
		if (c != null)
		{
			msg = getLogString(c, targetMethod, argTypes, targetObject, argObjects);
		}
		return msg;
	}
	
	/**
	 * Produces text such as [method="X.m" targetObject="null" arg0="a" arg1="5"]. A matched method
	 * prints its full signature. An unmatched one falls back to class name plus method name and
	 * logs an error. A null argObjects adds no arg entries.
	 */
	static String getLogString(Class<?> targetClass, String targetMethod, Class<?>[] argTypes, Object targetObject, Object [] argObjects)
	{
		StringBuilder msg = new StringBuilder().append("[method=\"");
		
		Method m = MethodUtils.getMatchingAccessibleMethod(targetClass, targetMethod, argTypes);
		if (m == null)
		{
			msg.append(targetClass.getName()).append('.').append(targetMethod);
			log.error("Unable to look up method: " + msg);
		}
		else
		{
			msg.append(m);
		}
		msg.append("\" targetObject=\"").append(targetObject);
		if (argObjects != null)
		{
			for (int n = 0; n < argObjects.length; ++n)
			{
				msg.append("\" arg").append(n).append("=\"").append(argObjects[n]);
			}
		}
		msg.append("\"]");
		return msg.toString();
	}
}

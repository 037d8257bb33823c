/*
 * Runs JUnit text-UI tests inside the method server: main forwards its arguments through
 * RemoteMethodServer to the static serverStart, which sets the session principal and starts a
 * TestRunner there. The test user comes from the local property junit.textui.RemoteTestUser, read
 * once when the class loads.
 */
package wt.util;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Properties;

import junit.framework.Test;
import junit.framework.TestResult;
import junit.textui.TestRunner;

import wt.method.RemoteAccess;
import wt.method.RemoteMethodServer;
import wt.session.SessionHelper;

public class RemoteTestRunner extends TestRunner implements RemoteAccess
{
    /**
     * Read during class initialization; a failure reading properties becomes
     * ExceptionInInitializerError, so the class does not load.
     */
    private static final String TEST_USER = getTestUser();
    
    /**
     * Starts a remote JUnit test.
     */
    public static void main (String[] args)
    {
        try
        {       
            // Calls serverStart by name with a null instance argument so the static method runs on
            // the server; exceptions it throws come back wrapped in InvocationTargetException.
            RemoteMethodServer.getDefault().invoke("serverStart",
                                                   RemoteTestRunner.class.getName(),
                                                   null,
                                                   new Class[] { String[].class },
                                                   new Object[] { args });
        }
        catch (InvocationTargetException e)
        {
            e.getTargetException().printStackTrace();
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        // Exits with status 0 whether the call succeeded or failed.
        System.exit(0);
    }
    
    /**
     * Static, so it hides TestRunner.run(Test): it prints a hint and returns null without running
     * the test.
     */
    public static TestResult run(Test test)
    {
        System.out.println("Use " + RemoteTestRunner.class.getName() + " to run this test");
        return null;
    }

    public static void serverStart (String[] args) throws WTException
    {
        // run as configured test user
        if (TEST_USER != null) {
            SessionHelper.manager.setPrincipal(TEST_USER);
        }
        else {
            // With no configured user the session keeps its existing principal.
            SessionHelper.manager.getPrincipal();
        }
        
        // run the test
        RemoteTestRunner runner = new RemoteTestRunner();
        try
        {
            runner.start(args);
        }
        catch (Exception e)
        {
            // A runner failure is printed on the server and not rethrown to the caller.
            System.out.println("Failure to start test runner");
            e.printStackTrace();
        }
    }
    
    private static String getTestUser() {
        String user = null;
        try {
            Properties props = WTProperties.getLocalProperties();
            user = props.getProperty("junit.textui.RemoteTestUser");
        }
        catch(Throwable e) {
            throw new ExceptionInInitializerError(e);
        }
        return user;
    }


}

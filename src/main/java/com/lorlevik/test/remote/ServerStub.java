/*
 * Manages proxies for manager services inside the method server, and logs and forwards proxied
 * invocations. Each proxy operation of ServerStub goes through a static method of Remote. In the
 * server VM that method acts on the TestableStandardManagerService directly; elsewhere it invokes
 * the same method by name on the method server, where ServerFlag is true and the direct branch
 * runs. invokeProxy logs each call and passes it to getMethodServer unchanged. Auto-proxying is
 * always off and cannot be turned on.
 */
package com.lorlevik.test.remote;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.method.RemoteAccess;
import wt.method.RemoteMethodServer;
import wt.services.ManagerService;
import wt.services.ManagerServiceFactory;

/**
 * A method server stub whose proxies are registered with the manager service
 * of the method server; proxied invocations are logged and forwarded to the
 * method server.
 * @see ServerStub#invokeProxy(String, String, Object, Class[], Object[])
 */
public class ServerStub extends AbstractMethodServerStub {

    private static final Logger log = LogR.getLogger(ServerStub.class.getName());

    /**
     * Both the inherited enabled state and the server-side service flag must be true. Outside the
     * server, checking the second costs a remote call.
     */
    @Override
    public boolean isEnabled() {
        return super.isEnabled() && Remote.isEnabled();
    }

    @Override
    protected void enableProxy() {
        Remote.setEnabled(true);
    }

    @Override
    protected void disableProxy() {
        Remote.setEnabled(false);
    }

    @Override
    public boolean isAutoProxy() {
        return false;
    }

    @Override
    public void setAutoProxy(boolean autoProxy) {
        throw new UnsupportedOperationException("Cannot autoproxy server stub");
    }

    @Override
    public void addProxy(Class<?> proxiedClass, Object proxy) {
        Remote.add(proxiedClass, proxy);
    }

    @Override
    public void removeProxy(Class<?> proxiedClass) {
        Remote.remove(proxiedClass);
    }

    @Override
    public boolean isProxied(Class<?> proxiedClass) {
        return Remote.isProxied(proxiedClass);
    }

    /**
     * Its methods are called by name through RemoteMethodServer.invoke, with the class and the
     * proxy object passed as invocation arguments.
     */
    public static final class Remote implements RemoteAccess {

        public static void add(Class<?> proxiedClass, Object proxy) {
            if (RemoteMethodServer.ServerFlag) {
                getService().addProxy(proxiedClass, proxy);
            }
            else {
                invoke("add", Remote.class.getName(), null,
                    new Class[] { Class.class, Object.class },
                        new Object[] { proxiedClass, proxy });
            }
        }

        public static void remove(Class<?> proxiedClass) {
            if (RemoteMethodServer.ServerFlag) {
                getService().removeProxy(proxiedClass);
            }
            else {
                invoke("remove", Remote.class.getName(), null,
                    new Class[] { Class.class },
                        new Object[] { proxiedClass });
            }
        }

        public static boolean isProxied(Class<?> proxiedClass) {
            if (RemoteMethodServer.ServerFlag) {
                return getService().isProxied(proxiedClass);
            }
            else {
                // The remote call returns the server's Boolean, which is unboxed here.
                return (Boolean) invoke("isProxied", Remote.class.getName(),
                    null, new Class[] { Class.class },
                        new Object[] { proxiedClass });
            }
        }

        public static boolean isEnabled() {
            if (RemoteMethodServer.ServerFlag) {
                return getService().isEnabled();
            }
            else {
                // isEnabled takes no parameters, so both the parameter types and the arguments are
                // null.
                return (Boolean) invoke("isEnabled", Remote.class.getName(),
                    null, null, null);
            }
        }

        public static void setEnabled(boolean enabled) {
            if (RemoteMethodServer.ServerFlag) {
                getService().setEnabled(enabled);
            }
            else {
                invoke("setEnabled", Remote.class.getName(), null,
                    new Class[] { boolean.class }, new Object[] { enabled });
            }
        }

        /**
         * Any failure of the remote call, including one thrown by the server method, is rethrown
         * as a RuntimeException that keeps the cause.
         */
        private static Object invoke(String methodName, String className,
                Object target, Class<?>[] parameterTypes, Object[] args) {
            try {
                return RemoteMethodServer.getDefault().invoke(methodName,
                    className, target, parameterTypes, args);
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Works only when the manager service factory's default is the testable service; any other
         * service gives an IllegalStateException naming the property that is needed.
         */
        private static TestableServicesHandler.TestableStandardManagerService getService() {
            ManagerService service = ManagerServiceFactory.getDefault();

            if (service instanceof TestableServicesHandler.TestableStandardManagerService) {
                return (TestableServicesHandler.TestableStandardManagerService) service;
            }
            else {
                throw new IllegalStateException("You must start up with the "
                    + "following wt.property set in order to use "
                    + "ManagerTestUtils: "
                    + "wt.method.services.handler="
                    + "com.lorlevik.test.remote.TestableServicesHandler");
            }
        }
    }

    /**
     * Logs at info level before forwarding, so each proxied call appears in the log even if the
     * server call then fails.
     */
    @Override
    protected Object invokeProxy(String methodName, String className,
            Object target, Class<?>[] parameterTypes, Object[] args)
                throws RemoteException, InvocationTargetException {
        String logString = RemoteUtils.getLogString(
            className, methodName, parameterTypes, target, args);

        log.info("Remote invocation: " + logString);

        return getMethodServer().invoke(methodName, className, target,
            parameterTypes, args);
    }
}

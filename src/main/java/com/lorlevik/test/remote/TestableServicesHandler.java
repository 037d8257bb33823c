package com.lorlevik.test.remote;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.services.Manager;
import wt.services.ManagerResourceFactory;
import wt.services.ManagerService;
import wt.services.StandardManagerFactory;
import wt.services.StandardManagerService;
import wt.services.StandardServicesHandler;
import wt.util.WTException;

/**
 * This class is the platform hook to provide the alternate ManagerService that
 * we enabled for testing. This class simply uses the testable manager service.
 */
public class TestableServicesHandler extends StandardServicesHandler {
    /**
     * Assigned in a static block so a failure to get the logger stops the class from loading
     * instead of leaving log null.
     */
    private static final Logger log;
    static {
        try {
            log = LogR.getLogger(TestableServicesHandler.class.getName());
        } catch(Exception x) {
            throw new ExceptionInInitializerError(x);
        }
    }
    
    /**
     * Called by the platform to pick the ManagerService, so every manager lookup goes through the
     * testable factory below.
     */
    @Override
    protected ManagerService getFactory() throws Exception {
        log.info("Using testable services handler!!!");
        return TestableStandardManagerService
            .newTestableStandardManagerService();
    }
    
    static class TestableStandardManagerService 
        extends StandardManagerService {
        static TestableStandardManagerService
            newTestableStandardManagerService() throws WTException {
            TestableStandardManagerService service =
                new TestableStandardManagerService();
            // Until createFactory() has run, factory is null and the test-mode methods below do
            // nothing or only log an error.
            service.initialize();
            return service;
        }
        
        /**
         * Holds on to the factory created by createFactory().
         */
        TestableManagerFactory factory = null;
        
        /**
         * TODO: The ability to put this service in test mode should be exposed.
         * 
         * A simple method to query whether the factory is in test mode. This is
         * somewhat arcane. If test mode is on, it will allow the use of
         * proxies, which we use during integration testing.
         */
        boolean isEnabled() {
            boolean result = false;
            if(factory!=null) {
                result = factory.isEnabled();
            }
            return result;
        }

        /**
         * A simple method to enable or disable test mode.
         */
        void setEnabled(boolean enabled) {
            if(factory!=null) {
                factory.setEnabled(enabled);
            }
        }
        
        /**
         * A simple method to add a server proxy to the services handler.
         */
        void addProxy(Class<?> managerClass, Object proxy) {
            if(factory==null) {
                log.error("Test factory was null, something weird happened");
            } else {
                log.debug("Adding server proxy for class: "+
                          managerClass.getName());
                factory.addProxy(managerClass, proxy);
            }
        }
        
        /**
         * A method to check whether a service is proxied.
         */
        boolean isProxied(Class<?> managerClass) {
            boolean result = false;
            if(factory!=null) {
                result = factory.isProxied(managerClass);
            }
            return result;
        }
        
        /**
         * A simple method to remove a server proxy from the services handler.
         */
        void removeProxy(Class<?> managerClass) {
            if(factory==null) {
                log.error("Test factory was null, something weird happened");
            } else {
                log.debug("Removing server proxy for class: "+
                          managerClass.getName());
                factory.removeProxy(managerClass);
            }
        }

        @Override
        protected ManagerResourceFactory createFactory() throws WTException {
            // Kept so that test-mode calls reach the same factory instance that the superclass
            // uses to serve managers.
            factory = new TestableManagerFactory();
            return factory;
        }
    }
    
    static class TestableManagerFactory 
        extends StandardManagerFactory {
        /**
         * ConcurrentHashMap lets getManager read proxies while tests add or remove them.
         */
        private Map<Class<?>, Manager> proxies = 
            new ConcurrentHashMap<Class<?>, Manager>();
        /**
         * Starts false, so registered proxies are ignored until setEnabled(true) is called.
         */
        private volatile boolean enabled;
        
        TestableManagerFactory() throws WTException {
            super();
        }
        
        /**
         * A simple method to query whether we are enabled.
         */
        boolean isEnabled() {
            return enabled;
        }
        
        /**
         * A simple method to enable or disable proxies.
         */
        void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
        
        /**
         * A simple method to add a methodProxy to the factory.
         * @param managerClass - the type of manager we are proxying
         * @param methodProxy - the Object with methods to be used in place
         *          of any matching method in the actual Manager.
         * @throws AlreadyProxiedException - If this services already has a
         *          proxy registered.
         */
        void addProxy(Class<?> managerClass, Object methodProxy) {
            // currently we don't have merge semantics, so if we are already
            // registered for a proxy, throw an exception
            if(isProxied(managerClass)) {
                // An existing registration must be removed with removeProxy before a new proxy for
                // the same class can be added.
                throw new AlreadyProxiedException(managerClass.getName());
            }

            Manager serverProxy = null;

            // proxy the whole server
            try {
                // Failures, such as a class that is not an interface, are logged and not thrown,
                // so the caller sees only that isProxied stays false.
                serverProxy = createProxy(managerClass, methodProxy);
            } catch(Exception x) {
                log.error("Unable to create manager proxy for class: "+
                          managerClass.getName(), x);
            }
            
            // createProxy returns null when there is no real manager, and then nothing is
            // registered.
            if(serverProxy!=null) {
                proxies.put(managerClass, serverProxy);
            }
        }
        
        /**
         * A simple method to check whether a service is proxied.
         */
        boolean isProxied(Class<?> managerClass) {
            return proxies.containsKey(managerClass);
        }
        
        /**
         * A simple method to remove a methodProxy from the factory.
         */
        void removeProxy(Class<?> managerClass) {
            proxies.remove(managerClass);
        }
        
        @Override
        public Manager getManager(Class managerClass) 
            throws InstantiationException, IllegalAccessException {

            // if we are enabled and we have a proxy for that class
            Manager manager = null;
            // Both conditions are needed. Proxies stay registered while disabled, so enabling
            // again brings them back without re-adding.
            if(enabled && proxies.containsKey(managerClass)) {
                log.debug("Using test manager for class: "+managerClass.getName());
                manager = proxies.get(managerClass);
            // if we are not enabled or we have no proxy for that class
            } else {
                manager = super.getManager(managerClass);
            }
            return manager;
        }

        private Manager createProxy(Class<?> managerClass, Object proxy) 
            throws Exception {
            // check for interface
            if(!managerClass.isInterface()) {
                // java.lang.reflect.Proxy can only implement interfaces.
                throw new IllegalArgumentException("Can only proxy manager interfaces! " +
                          "Bad class: "+managerClass.getName());
            }

            // get the real manager
            Manager manager = null;
            // The superclass lookup always yields the real manager, never a registered proxy, so a
            // proxy is never wrapped inside another.
            Manager realManager = super.getManager(managerClass);
            if(realManager==null) {
                // no real manager, so there is nothing to proxy
                log.debug("No real manager was found for mgr_class, so nothing to proxy! "+
                          "Class: "+managerClass.getName());
            // proxy the real manager
            } else {
                log.debug("Creating proxy for manager: "+managerClass.getName());
                InvocationHandler handler = new ManagerInvocationHandler(
                    realManager, proxy);
                // The proxy implements both managerClass and Manager, so the cast succeeds and it
                // can be handed out by getManager as the requested type.
                manager = (Manager)Proxy.newProxyInstance(
                    managerClass.getClassLoader(), 
                    new Class<?>[] { managerClass, Manager.class }, 
                    handler);
            }
            return manager;
        }
    }
    
    /**
     * Sends each call to a same-named method on the method proxy when one matches the parameter
     * types, and otherwise to the real manager. The method proxy does not need to implement the
     * manager interface.
     */
    static class ManagerInvocationHandler implements InvocationHandler {
        final Manager manager;
        final Object managerProxy;
        
        ManagerInvocationHandler(Manager realManager, Object managerProxy) {
            this.manager = realManager;
            this.managerProxy = managerProxy;
        }
        
        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
            // Matching uses the method name and parameter types against public methods of the
            // method proxy's class. Every object has public toString, hashCode and equals, so
            // those calls always go to the method proxy.
            Object result = null;
            
            // get the matching method for the args
            Method m = MethodUtils.getMatchingAccessibleMethod(
                managerProxy.getClass(), method.getName(), 
                method.getParameterTypes());
            
            // An exception thrown by the manager or the method proxy is rethrown as it is, so
            // the caller gets the exception that the manager method declares.
            try {
                // If there is no method in the proxy, just invoke the super method,
                // which is the default behavior anyway
                if(m==null) {
                    log.trace("Proxy had no matching method. Class: "+
                             manager.getClass().getName()+" Method: "+
                             method.getName());
                    // Only methods the method proxy lacks reach the real manager.
                    result = method.invoke(manager, args);

                // if there is a method in our methodProxy, invoke it!
                } else {
                    log.trace("Invoking proxy method. Class: "+
                             manager.getClass().getName()+" Method: "+
                             method.getName());
                    result = m.invoke(managerProxy, args);
                }
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return result;
        }   
    }   
}

package com.lorlevik.test.remote;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.log4j.Logger;
import org.easymock.EasyMock;

import wt.log4j.LogR;
import wt.method.RemoteAccess;
import wt.method.RemoteAccessProxy;
import wt.method.RemoteInterface;

/**
 * <tt>RemoteMethodServer</tt> stub that intercepts remote methods at the <tt>MethodServer</tt>
 * level and provides the option of local proxy implementations. This provides a simple method
 * of stubbing out or changing behavior for third-party classes in a test harness where the
 * <tt>RemoteMethodServer</tt> is used.
 * <p>
 * By default, <tt>autoProxy</tt> is set to <tt>true</tt>, such that an EasyMock nice mock
 * of the service interface will be used as the proxy if no proxy has been explicitly set.
 * If <tt>autoProxy</tt> is <tt>false</tt> or no service interface is found, a non-proxied
 * method is passed on to the wrapped method server.
 * <p>
 * Most of the work for this stub is done in the {@link #invokeProxy(String, String, Object, Class[], Object[])}
 * method. First, the intended remote interface is determined. If there is a user-configured proxy
 * object for that business object service, it is then invoked. A
 * {@link org.apache.commons.beanutils.MethodUtils#getMatchingAccessibleMethod(Class, String, Class[]) "matching
 * accessible method"} is used for the proxy, so the proxy method's parameter types need only be
 * compatible with those of the remote method.
 * If the user-supplied proxy does not have a matching method, the method server is called as normal.
 */
class LocalStub extends AbstractMethodServerStub {

  private static final Logger log = LogR.getLogger(LocalStub.class.getName());

  /**
   * Keys are always remote interfaces, resolved through getRemoteInterface. Adding or removing by
   * interface or by forwarder class therefore hits the same entry. ConcurrentHashMap rejects a
   * null proxy.
   */
  private final Map<Class<?>, Object> proxies;
  private boolean autoProxy;

  public LocalStub() {
    autoProxy = true;
    proxies = new ConcurrentHashMap<Class<?>, Object>();
  }

  @Override
  public boolean isAutoProxy() {
    return autoProxy;
  }

  @Override
  public void setAutoProxy(boolean autoProxy) {
    this.autoProxy = autoProxy;
  }

  @Override
  public void addProxy(Class<?> service, Object proxy) {
    // This uses the lenient lookup. A class that is neither a remote interface nor a forwarder
    // reaches the strict lookup below and fails with IllegalArgumentException, not
    // AlreadyProxiedException.
    if (isProxied(service)) {
      throw new AlreadyProxiedException(service.getName());
    }
    proxies.put(getRemoteInterface(service, true), proxy);
  }

  @Override
  public boolean isProxied(Class<?> service) {
    boolean proxied = false;
    Class<?> remoteInterface = getRemoteInterface(service, false);
    if (remoteInterface != null) {
      proxied = proxies.containsKey(remoteInterface);
    }
    return proxied;
  }

  @Override
  public void removeProxy(Class<?> service) {
    // Removing a service that has no proxy does nothing, but an invalid class still throws.
    proxies.remove(getRemoteInterface(service, true));
  }

  @Override
  protected Object invokeProxy(String methodName, String methodInterface, Object target, Class<?>[] types, Object[] args)
      throws RemoteException, InvocationTargetException {
    Class<?> remoteInterface = getRemoteInterface(methodInterface, target);
    if (remoteInterface != null) {
      // Find some proxy or mock proxy
      Object proxy = proxies.get(remoteInterface);
      if (isAutoProxy() && proxy == null) {
        // The mock is registered so later calls reuse it until removeProxy. A nice mock answers
        // every method with null, 0 or false. replay must run before it answers calls.
        proxy = EasyMock.createNiceMock(remoteInterface);
        addProxy(remoteInterface, proxy);
        EasyMock.replay(proxy);
      }
      if (proxy != null) {
        // Look up an accessible proxy method with compatible parameter types
        Class<?> proxyType = proxy.getClass();
        // Returns null if no method has that name and compatible parameters. The call then falls
        // through to the wrapped server.
        Method proxyMethod = MethodUtils.getMatchingAccessibleMethod(proxyType, methodName, types);
        if (proxyMethod != null) {
          if (log.isInfoEnabled()) {
            String msg = RemoteUtils.getLogString(remoteInterface, methodName, types, target, args);
            log.info("Using local proxy: " + msg);
          }
          try {
            // Any exception the proxy throws arrives wrapped in InvocationTargetException, as from
            // a remote call.
            return proxyMethod.invoke(proxy, args);
          } catch (IllegalAccessException e) {
            // Wrapped so callers handle one exception type for proxy failures.
            throw new InvocationTargetException(e);
          }
        }
        log.debug("Found proxy, but no matching method: " + methodName);
      }
    }
    if (log.isInfoEnabled()) {
      String msg = RemoteUtils.getLogString(methodInterface, methodName, types, target, args);
      log.info("Remote invocation: " + msg);
    }
    return getMethodServer().invoke(methodName, methodInterface, target, types, args);
  }

  private Class<?> getRemoteInterface(String methodInterface, Object target) {
    Class<?> targetClass = null;
    // A null target means a static call, where methodInterface names the class.
    if (target == null) {
      try {
        targetClass = Class.forName(methodInterface);
      } catch (Exception e) {
        throw new IllegalArgumentException(e);
      }
    } else if (target instanceof RemoteAccessProxy) {
      try {
        RemoteAccessProxy remoteProxy = (RemoteAccessProxy) target;
        String remoteInterfaceName = remoteProxy.getRemoteInterfaceName();
        // The interface named by the proxy is returned without the checks applied below.
        return Class.forName(remoteInterfaceName);
      } catch (Exception e) {
        throw new IllegalArgumentException(e);
      }
    } else {
      targetClass = target.getClass();
    }
    // The lenient lookup gives null for ordinary classes, so their calls go to the server.
    return getRemoteInterface(targetClass, false);
  }

  private Class<?> getRemoteInterface(Class<?> service, boolean exceptionOnFail) {
    Class<?> remoteInterface = null;
      
    String serviceName = service.getName();
    if (service.isInterface()) {
      if (service.getAnnotation(RemoteInterface.class) != null) {
        remoteInterface = service;
      } else {
        // Test for known naming convention
        try {
          Class.forName(serviceName + "Fwd");
          remoteInterface = service;
        } catch (Exception e) {
          String message = "Unable to look up forwarder for service interface: " + serviceName;
          if (exceptionOnFail) {
            throw new IllegalArgumentException(message);
          } else {
            log.debug(message);
          }
        }
      }
    } else if (RemoteAccess.class.isAssignableFrom(service) && serviceName.endsWith("Fwd")) {
      // Look up service interface using known naming convention
      Class<?> serviceInterface = null;
      try {
        String serviceInterfaceName = serviceName.substring(0, serviceName.length() - "Fwd".length());
        serviceInterface = Class.forName(serviceInterfaceName);
      } catch (Exception e) {
        String message = "Unable to look up service interface for forwarder: " + serviceName;
        if (exceptionOnFail) {
          throw new IllegalArgumentException(message, e);
        } else {
          log.debug(message);
        }
      }
      if (serviceInterface != null && !serviceInterface.isInterface()) {
        String message = "Must supply service interface. Bad class: " + serviceName;
        if (exceptionOnFail) {
          throw new IllegalArgumentException(message);
        } else {
          log.debug(message);
          serviceInterface = null;
        }
      }
      remoteInterface = serviceInterface;
    }

    // Catches classes matching neither rule, such as String.
    if (exceptionOnFail && remoteInterface == null) {
      throw new IllegalArgumentException("Must supply either a remote interface or a forwarder class. "
          + "Bad class: " + serviceName);
    }

    return remoteInterface;
  }

}

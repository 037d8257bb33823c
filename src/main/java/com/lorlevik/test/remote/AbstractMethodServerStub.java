/*
 * Wraps the method server that was the default when the stub was built, and stands in for it once
 * enabled: enable stores this stub in the current WTContext under DEFAULT_INSTANCE_KEY, and
 * disable puts the wrapped server back under that key. Each invoke call is counted and then handed
 * to the subclass's invokeProxy, while credential, authenticator, info and shutdown calls go
 * straight to the wrapped server.
 */
package com.lorlevik.test.remote;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Vector;

import wt.method.MethodAuthenticator;
import wt.method.MethodServerInfo;
import wt.method.RemoteMethodServer;
import wt.util.WTContext;

/**
 * This is a very simple <tt>RemoteMethodServer</tt> implementation that
 * delegates all basic method server functionality to the <tt>RemoteMethodServer</tt>
 * object returned by {@link RemoteMethodServer#getDefault()}. If that object
 * is itself a stub, the method server it wraps is used instead. It keeps track
 * of the number of invocations since the stub was last enabled.
 * <p>
 * The subclass defines the method of invocation.
 */
abstract class AbstractMethodServerStub extends RemoteMethodServer implements MethodServerStub {

  /**
   * Set once at construction from getRealMethodServer; disable puts this server back in the
   * context, and every delegating method below calls it.
   */
  private final RemoteMethodServer methodServer;
  /**
   * Reset only by enable, so disable leaves it as it is: after two invocations and a disable it is
   * still 2, and enabling again sets it to 0.
   */
  private int invocationCount;

  AbstractMethodServerStub() {
    super(null, null);
    this.methodServer = getRealMethodServer();
  }

  private RemoteMethodServer getRealMethodServer() {
    RemoteMethodServer methodServer = null;
    RemoteMethodServer defaultMethodServer = RemoteMethodServer.getDefault();
    // Unwraps one level: if a stub is currently the default, the server it wraps is taken instead
    // of the stub itself.
    if (defaultMethodServer instanceof MethodServerStub) {
      MethodServerStub methodServerStub = (MethodServerStub) defaultMethodServer;
      methodServer = methodServerStub.getMethodServer();
    } else {
      methodServer = defaultMethodServer;
    }
    return methodServer;
  }

  public final RemoteMethodServer getMethodServer() {
    return methodServer;
  }

  public boolean isEnabled() {
    // Identity check, so an equal but different stub, or the wrapped server, counts as not
    // enabled.
    return WTContext.getContext().get(DEFAULT_INSTANCE_KEY) == this;
  }

  public final void enable() {
    WTContext.getContext().put(DEFAULT_INSTANCE_KEY, this);
    // The count is reset after the stub is installed and before the subclass hook runs.
    invocationCount = 0;
    enableProxy();
  }

  protected void enableProxy() {
  }

  public final void disable() {
    WTContext.getContext().put(DEFAULT_INSTANCE_KEY, methodServer);
    disableProxy();
  }

  protected void disableProxy() {
  }

  public final int getInvocationCount() {
    return invocationCount;
  }

  public final Object invoke(String methodName, String methodInterface, Object target, Class[] types, Object[] args)
      throws RemoteException, InvocationTargetException {
    // Incremented before delegation, so a call that the subclass answers by throwing is still
    // counted.
    invocationCount++;
    return invokeProxy(methodName, methodInterface, target, types, args);
  }

  protected abstract Object invokeProxy(String methodName, String methodInterface, Object target, Class<?>[] types,
      Object[] args) throws RemoteException, InvocationTargetException;

  public final void setUserName(String userName) {
    methodServer.setUserName(userName);
  }

  public final String getUserName() {
    return methodServer.getUserName();
  }

  public final void setPassword(String password) {
    methodServer.setPassword(password);
  }

  public final String getPassword() {
    return methodServer.getPassword();
  }

  public final MethodAuthenticator getAuthenticator() {
    return methodServer.getAuthenticator();
  }

  public final void setAuthenticator(MethodAuthenticator authenticator) {
    methodServer.setAuthenticator(authenticator);
  }

  public final MethodServerInfo getInfo() throws RemoteException {
    return methodServer.getInfo();
  }

  public final Vector getAllInfo() throws RemoteException {
    return methodServer.getAllInfo();
  }

  public final void stopAllServers() throws RemoteException {
    methodServer.stopAllServers();
  }

  public final boolean streamingSupported() throws RemoteException {
    return methodServer.streamingSupported();
  }

}

package wt.method;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Vector;

import wt.util.WTContext;

/**
 * Stand-in of the host's client of the method server. The method server runs in this JVM: a call
 * is endorsed by the authenticator, when one is set, and then made by reflection on the target, or
 * static when the target is null, with {@link #ServerFlag} true while it runs. The default server
 * is the one stored in the current {@link WTContext}; the user who signed in is its user name.
 */
public class RemoteMethodServer {

  public static final String DEFAULT_INSTANCE_KEY = RemoteMethodServer.class.getName() + ".default";

  /**
   * True while a call runs inside the method server.
   */
  public static boolean ServerFlag = false;

  private String userName;
  private String password;
  private MethodAuthenticator authenticator;

  public RemoteMethodServer(URL codebase, String serverName) {
  }

  public static RemoteMethodServer getDefault() {
    WTContext context = WTContext.getContext();
    synchronized (context) {
      RemoteMethodServer server = (RemoteMethodServer) context.get(DEFAULT_INSTANCE_KEY);
      if (server == null) {
        server = new RemoteMethodServer(null, null);
        context.put(DEFAULT_INSTANCE_KEY, server);
      }
      return server;
    }
  }

  public Object invoke(String methodName, String className, Object target, Class[] types, Object[] args)
      throws RemoteException, InvocationTargetException {
    MethodArgs margs = authenticator == null ? new MethodArgs() : authenticator.newMethodArgs();
    margs.targetMethod = methodName;
    margs.targetClass = className;
    margs.targetObject = target;
    margs.argTypes = types;
    margs.argObjects = args;
    if (authenticator != null) {
      margs = authenticator.endorse(margs);
    }
    Method method;
    try {
      Class<?> c = Class.forName(margs.targetClass, true, Thread.currentThread().getContextClassLoader());
      method = c.getMethod(margs.targetMethod, margs.argTypes == null ? new Class<?>[0] : margs.argTypes);
      method.setAccessible(true);
    } catch (ClassNotFoundException e) {
      throw new RemoteException("Unable to find class " + margs.targetClass, e);
    } catch (NoSuchMethodException e) {
      throw new RemoteException("Unable to find method " + margs.targetClass + "." + margs.targetMethod, e);
    }
    boolean serverFlag = ServerFlag;
    MethodContext previous = MethodContext.enter();
    ServerFlag = true;
    try {
      return method.invoke(margs.targetObject, margs.argObjects);
    } catch (IllegalAccessException e) {
      throw new RemoteException("Unable to call " + method, e);
    } finally {
      ServerFlag = serverFlag;
      MethodContext.leave(previous);
    }
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getUserName() {
    return userName;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getPassword() {
    return password;
  }

  public MethodAuthenticator getAuthenticator() {
    return authenticator;
  }

  public void setAuthenticator(MethodAuthenticator authenticator) {
    this.authenticator = authenticator;
  }

  public MethodServerInfo getInfo() throws RemoteException {
    return new MethodServerInfo();
  }

  public Vector getAllInfo() throws RemoteException {
    Vector<MethodServerInfo> all = new Vector<MethodServerInfo>();
    all.add(getInfo());
    return all;
  }

  /**
   * The method server runs in this JVM, so there is no server process to stop.
   */
  public void stopAllServers() throws RemoteException {
  }

  /**
   * Calls carry no streams to this server.
   */
  public boolean streamingSupported() throws RemoteException {
    return false;
  }
}

package com.lorlevik.test.remote;

/**
 * <tt>RuntimeException</tt> that is thrown when {@link MethodServerStub#addProxy(Class, Object)}
 * is called for a remote-access class that is already proxied. An explicit call to
 * {@link MethodServerStub#removeProxy(Class)} should be made before adding a new proxy.
 */
public class AlreadyProxiedException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public AlreadyProxiedException() {
  }

  public AlreadyProxiedException(String message) {
    super(message);
  }

  public AlreadyProxiedException(Throwable cause) {
    super(cause);
  }

  /**
   * The argument order (cause, message) is the reverse of RuntimeException's constructor.
   */
  public AlreadyProxiedException(Throwable cause, String message) {
    super(message, cause);
  }

}

package wt.method;

import java.rmi.RemoteException;

/**
 * Stand-in of the host's refusal of a call by the authenticator.
 */
public class AuthenticationException extends RemoteException {

  private static final long serialVersionUID = 1L;

  public AuthenticationException(String message) {
    super(message);
  }
}

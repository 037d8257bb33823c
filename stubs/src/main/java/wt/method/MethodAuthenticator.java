package wt.method;

/**
 * Stand-in of the host's authenticator: it endorses every call that the method server runs.
 */
public interface MethodAuthenticator {

  MethodArgs endorse(MethodArgs args) throws AuthenticationException;

  boolean failure(MethodArgs args, AuthenticationException e);

  RemoteMethodServer getServer();

  void setServer(RemoteMethodServer server);

  boolean init();

  MethodArgs newMethodArgs();
}

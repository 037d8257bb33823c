package wt.auth;

import wt.method.RemoteMethodServer;
import wt.org.OrganizationServicesHelper;
import wt.util.WTException;

/**
 * Stand-in of the host's authentication: the user who signed in to the method server, who must be
 * a user of the directory.
 */
public class Authentication {

  public static String getUserName() throws WTException {
    String name = RemoteMethodServer.getDefault().getUserName();
    if (name == null || OrganizationServicesHelper.manager.getPrincipal(name) == null) {
      throw new WTException("Not a user of the directory: " + name);
    }
    return name;
  }
}

package wt.session;

import java.util.Locale;

import wt.method.RemoteMethodServer;
import wt.org.OrganizationServicesHelper;
import wt.org.StandardOrganizationServicesManager;
import wt.org.WTPrincipal;
import wt.util.WTContext;
import wt.util.WTException;

/**
 * Stand-in of the host's session helper. The session principal lives in the current WTContext; it
 * is the user who signed in to the method server until it is switched to another user of the
 * directory.
 */
public class SessionHelper {

  private static final String PRINCIPAL_KEY = "wt.session.principal";

  public static SessionManager manager = new SessionManager() {

    public void setAuthenticatedPrincipal(String name) throws WTException {
      WTContext.getContext().put(PRINCIPAL_KEY, lookUp(name));
    }

    public void setPrincipal(String name) throws WTException {
      WTContext.getContext().put(PRINCIPAL_KEY, lookUp(name));
    }

    public WTPrincipal getPrincipal() throws WTException {
      WTPrincipal principal = (WTPrincipal) WTContext.getContext().get(PRINCIPAL_KEY);
      if (principal == null) {
        String name = RemoteMethodServer.getDefault().getUserName();
        principal = name == null ? null : OrganizationServicesHelper.manager.getPrincipal(name);
      }
      return principal;
    }

    public WTPrincipal getAdministrator() {
      return StandardOrganizationServicesManager.getAdministrator();
    }

    private WTPrincipal lookUp(String name) throws WTException {
      WTPrincipal principal = OrganizationServicesHelper.manager.getPrincipal(name);
      if (principal == null) {
        throw new WTException("The directory holds no user " + name);
      }
      return principal;
    }
  };

  public static WTPrincipal getPrincipal() throws WTException {
    return manager.getPrincipal();
  }

  public static Locale getLocale() {
    return Locale.getDefault();
  }
}

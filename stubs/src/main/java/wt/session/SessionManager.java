package wt.session;

import wt.org.WTPrincipal;
import wt.util.WTException;

/**
 * Stand-in of the host's session service: who the session acts as.
 */
public interface SessionManager {

  void setAuthenticatedPrincipal(String name) throws WTException;

  void setPrincipal(String name) throws WTException;

  WTPrincipal getPrincipal() throws WTException;

  WTPrincipal getAdministrator() throws WTException;
}

package wt.access;

import wt.admin.AdminDomainRef;
import wt.admin.DomainAdministered;
import wt.org.WTPrincipal;
import wt.util.WTException;

/**
 * Stand-in of the host's access control service.
 */
public interface AccessControlManager {

  /**
   * The host's interface declares many more methods.
   */
  boolean hasAccess(WTPrincipal principal, DomainAdministered object, AccessPermission permission) throws WTException;

  boolean hasAccess(WTPrincipal principal, String typeName, AdminDomainRef domain, String state,
      AccessPermission permission) throws WTException;
}

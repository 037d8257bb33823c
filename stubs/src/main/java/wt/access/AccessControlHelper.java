package wt.access;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

import wt.admin.AdminDomainRef;
import wt.admin.DomainAdministered;
import wt.org.StandardOrganizationServicesManager;
import wt.org.WTPrincipal;

/**
 * Stand-in of the host's access control helper. The administrator holds every permission; another
 * principal holds those that the data file wt/access/access.properties grants it, on every object
 * and type.
 */
public class AccessControlHelper {

  private static final Properties GRANTS = new Properties();

  static {
    try {
      InputStream in = AccessControlHelper.class.getResourceAsStream("access.properties");
      try {
        GRANTS.load(in);
      } finally {
        in.close();
      }
    } catch (IOException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  public static AccessControlManager manager = new AccessControlManager() {

    public boolean hasAccess(WTPrincipal principal, DomainAdministered object, AccessPermission permission) {
      return isGranted(principal, permission);
    }

    public boolean hasAccess(WTPrincipal principal, String typeName, AdminDomainRef domain, String state,
        AccessPermission permission) {
      return isGranted(principal, permission);
    }
  };

  /**
   * The object, type, domain and state never count here, whereas the host's service decides by the
   * access policies that apply to them.
   */
  private static boolean isGranted(WTPrincipal principal, AccessPermission permission) {
    if (principal.equals(StandardOrganizationServicesManager.getAdministrator())) {
      return true;
    }
    String granted = GRANTS.getProperty(principal.getName(), "");
    return Arrays.asList(granted.split(",")).contains(permission.toString());
  }
}

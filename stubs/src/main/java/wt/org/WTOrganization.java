package wt.org;

import java.lang.reflect.InvocationTargetException;

import wt.method.RemoteMethodServer;
import wt.util.WTException;

/**
 * Stand-in of the host's organization of the directory. A new organization asks the organization
 * manager, through the method server, for its localized attribute names and its directory name.
 */
public class WTOrganization extends WTPrincipal {

  private static final long serialVersionUID = 1L;

  private static final String[] ATTRIBUTE_NAMES = { "name" };

  private String[] localizedAttributeNames;
  private String dn;

  WTOrganization(String name) {
    super(name);
  }

  public static WTOrganization newWTOrganization(String name) throws WTException {
    WTOrganization organization = new WTOrganization(name);
    organization.localizedAttributeNames = (String[]) invoke("translateAttributeNames",
        new Class[] { String.class, String[].class, String[].class },
        new Object[] { WTOrganization.class.getName(), ATTRIBUTE_NAMES, new String[0] });
    organization.dn = (String) invoke("getDnForName", new Class[] { String.class, Class.class, String.class },
        new Object[] { name, WTOrganization.class, StandardOrganizationServicesManager.DIRECTORY });
    return organization;
  }

  private static Object invoke(String methodName, Class<?>[] types, Object[] args) throws WTException {
    try {
      return RemoteMethodServer.getDefault().invoke(methodName, OrganizationServicesManager.class.getName(),
          OrganizationServicesHelper.manager, types, args);
    } catch (InvocationTargetException e) {
      throw new WTException(e.getTargetException());
    } catch (java.rmi.RemoteException e) {
      throw new WTException(e);
    }
  }
}

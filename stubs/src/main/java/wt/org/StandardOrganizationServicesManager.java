package wt.org;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import wt.util.WTException;

/**
 * Stand-in of the host's directory service: the users and organizations of the data file
 * wt/org/directory.properties, and the users created since.
 */
public class StandardOrganizationServicesManager implements OrganizationServicesManager {

  static final String DIRECTORY = "directory";

  private static final Map<String, WTPrincipal> PRINCIPALS = new HashMap<String, WTPrincipal>();
  private static final String ADMINISTRATOR;

  static {
    Properties data = new Properties();
    try {
      InputStream in = StandardOrganizationServicesManager.class.getResourceAsStream("directory.properties");
      try {
        data.load(in);
      } finally {
        in.close();
      }
    } catch (IOException e) {
      throw new ExceptionInInitializerError(e);
    }
    ADMINISTRATOR = data.getProperty("administrator");
    for (String key : data.stringPropertyNames()) {
      if (key.startsWith("user.")) {
        WTUser user = new WTUser(key.substring("user.".length()), DIRECTORY);
        user.setOrganizationName(data.getProperty(key));
        PRINCIPALS.put(user.getName(), user);
        PRINCIPALS.put(user.getOrganizationName(), new WTOrganization(user.getOrganizationName()));
      }
    }
  }

  public static WTPrincipal getAdministrator() {
    return lookUp(ADMINISTRATOR);
  }

  static synchronized WTPrincipal lookUp(String name) {
    return PRINCIPALS.get(name);
  }

  /**
   * The stand-in's directory is not localized: the names are their own translation.
   */
  public String[] translateAttributeNames(String className, String[] attributeNames, String[] localeNames) {
    return attributeNames.clone();
  }

  public String getDnForName(String name, Class principalClass, String directory) {
    return "cn=" + name + ",ou=" + principalClass.getSimpleName() + ",o=" + directory;
  }

  public WTOrganization getOrganization(WTPrincipal principal) throws WTException {
    if (principal instanceof WTUser) {
      return (WTOrganization) lookUp(((WTUser) principal).getOrganizationName());
    }
    return null;
  }

  public AttributeHolder createAttributeHolder() {
    return new AttributeHolder();
  }

  public WTPrincipal createPrincipal(WTPrincipal principal) throws WTException {
    synchronized (StandardOrganizationServicesManager.class) {
      if (PRINCIPALS.containsKey(principal.getName())) {
        throw new PrincipalNameException("The directory already holds " + principal.getName());
      }
      PRINCIPALS.put(principal.getName(), principal);
    }
    return principal;
  }

  public WTPrincipal getPrincipal(String name) {
    return lookUp(name);
  }
}

package com.lorlevik.test.remote;

import java.util.Properties;

import org.apache.log4j.Logger;

import wt.auth.Authentication;
import wt.identity.IdentityFactory;
import wt.inf.container.ExchangeContainer;
import wt.inf.container.WTContainerHelper;
import wt.log4j.LogR;
import wt.method.RemoteMethodServer;
import wt.org.OrganizationServicesHelper;
import wt.org.PrincipalNameException;
import wt.org.WTOrganization;
import wt.org.WTPrincipal;
import wt.org.WTUser;
import wt.session.SessionHelper;
import wt.util.WTContext;
import wt.util.WTProperties;

/**
 * Utility class that provides methods for logging in, changing the session user
 * and user creation.
 */
@SuppressWarnings("deprecation")
public class LoginUtils {

  private static final Logger log = LogR.getLogger(LoginUtils.class.getName());

  // Remembers a successful loginAndAuthenticate so that
  // Authentication.getUserName is not called a second time
  private static boolean authenticated = false;

  /**
   * Assumes the admin user's identity for the purposes of running the test. The admin
   * user name is retrieved by the {@link #getAdminNameAndPassword()} method.
   * The previous principal is <em>not</em> restored after the test runs.
   *
   * @return the name of the previous session user
   *
   * @throws Exception if a login/admin-name problem occurs
   */
  public static final String becomeAdminUser() throws Exception {
    return becomeUser(getAdminNameAndPassword()[0]);
  }

  /**
   * Assumes a user's identity for the purposes of running the test by setting
   * the authenticated session principal. The user name is also used as the
   * password in the authentication system properties.
   *
   * @param userName user name
   *
   * @return the name of the previous session user
   *
   * @throws Exception if a login problem occurs
   */
  public static final String becomeUser(String userName) throws Exception {
    String previousUserName = null;
    // Captured before the switch so it can be returned. The result is null when there was no
    // principal.
    WTPrincipal previousPrincipal = SessionHelper.getPrincipal();
    if (previousPrincipal != null) {
      previousUserName = previousPrincipal.getName();
    }

    SessionHelper.manager.setAuthenticatedPrincipal(userName);
    if (!RemoteMethodServer.ServerFlag) {
      // Only on the client side is the principal entry cleared from the context. Inside the method
      // server, the context is left as is.
      WTContext.getContext().remove("wt.session.SessionHelper.PrincipalKey");
    }

    // The user name doubles as the password.
    setAuthProperties(userName, userName);

    return previousUserName;
  }

  /**
   * Returns the Windchill admin user name, as found by
   * {@link #getAdminNameAndPassword()}.
   *
   * @return the Windchill admin user
   *
   * @throws Exception if there is a problem getting the properties
   */
  public static String getAdminName() throws Exception {
    return getAdminNameAndPassword()[0];
  }

  /**
   * Retrieves the admin name and password. The system properties
   * <tt>com.lorlevik.test.adminName</tt> and <tt>com.lorlevik.test.adminPassword</tt>
   * are used if the name is set there; if not, the same properties are read
   * from the local Windchill properties. If that fails too, then the built-in
   * value <tt>wcadmin</tt> is used for both. The password defaults to the name.
   *
   * @return a copy of the name and password
   *
   * @throws Exception if some error occurs
   */
  public static String[] getAdminNameAndPassword() throws Exception {
    return AdminNameAndPassword.get();
  }

  /**
   * Logs in as the admin user and, if not done before, authenticates
   * with the method server.
   *
   * @throws Exception if login or authentication fails
   */
  public static final void loginAndAuthenticate() throws Exception {
    login();

    if (!authenticated) {
      // The return value is ignored, and the call is made for its authenticating effect. If it
      // throws, the flag stays false and the next call retries.
      Authentication.getUserName();
      authenticated = true;
    } // else already authenticated
  }

  /**
   * Returns <tt>true</tt> if the <tt>loginAndAuthenticate</tt> method has previously been called
   * and succeeded.
   *
   * @return <tt>true</tt> if authenticated
   */
  static boolean isAuthenticated() {
    return authenticated;
  }

  /**
   * Logs in to the current MethodServer as the admin user, using the name
   * and password from {@link #getAdminNameAndPassword()}.
   *
   * @throws Exception if login fails
   */
  public static final void login() throws Exception {
    String[] pair = getAdminNameAndPassword();
    login(pair[0], pair[1]);
  }

  /**
   * Logs in to the current MethodServer using the user name as both
   * user name and password.
   *
   * @param userName the username to use for login
   *
   * @throws Exception if login fails
   */
  public static final void login(String userName) throws Exception {
    login(userName, userName);
  }

  /**
   * Logs in the current MethodServer as the specified user and password
   * by starting a new context and setting the credentials on the default
   * <tt>RemoteMethodServer</tt>.
   *
   * @param userName the username to use for login
   * @param password the password to use for login
   *
   * @throws Exception if login fails
   */
  public static final void login(String userName, String password) throws Exception {
    // Starts a new context, discarding the previous session before credentials are set.
    WTContext.init(null); // New session
    RemoteMethodServer methodServer = RemoteMethodServer.getDefault();
    // If a stub is the default, these setters delegate to its wrapped server. The credentials
    // therefore land on the real server.
    methodServer.setUserName(userName);
    methodServer.setPassword(password);

    setAuthProperties(userName, password);
    
    if (log.isDebugEnabled()) {
      log.debug("Logged in as user: " + userName);
    }
  }

  private static void setAuthProperties(String userName, String password) {
    System.setProperty("com.lorlevik.net.auth.user", userName);
    System.setProperty("com.lorlevik.net.auth.password", password);
  }

  private static final class AdminNameAndPassword {

    private static final String DEFAULT = "wcadmin";
    /**
     * Resolved once per JVM during class initialization, so later property changes are ignored. If
     * initialization fails, every later use of this class fails as well.
     */
    private static final String[] value;

    static {
      // Strategy:
      // 1) Check System properties, then local properties file
      // 2) If that fails, use a default one

      try {
        // System properties win over the local properties file.
        String[] v = createValue(System.getProperties());
        if (v == null) {
          v = createValue(getLocalProperties());
          if (v == null) {
            // No properties, so use default
            v = new String[] {
              DEFAULT, DEFAULT,
            };
          }
        }
        value = v;
      } catch (Exception e) {
        // Just a property read problem--make it fatal
        throw new ExceptionInInitializerError("Unable to look up admin name or password");
      }
    }

    /**
     * Returns a copy of the pair.
     *
     * @return the pair
     */
    static String[] get() {
      // A copy, so callers cannot alter the cached pair.
      String[] copy = new String[value.length];
      System.arraycopy(value, 0, copy, 0, value.length);
      return copy;
    }

    private static String[] createValue(Properties properties) {
      return createValue(properties, "com.lorlevik.test.adminName", "com.lorlevik.test.adminPassword");
    }

    /*
     * Note that looking for the password is optional--the name is the
     * primary property
     */
    private static String[] createValue(Properties properties, String nameName, String passwordName) {
      String[] v = null;
      if (properties != null) {
        String name = properties.getProperty(nameName);
        // An empty name counts as absent and falls through to the next source. The password itself
        // is not checked for emptiness.
        if (name != null && !"".equals(name)) {
          String password = properties.getProperty(passwordName, name); // Name used by default
          v = new String[] {
            name, password,
          };
        }
      }
      return v;
    }

    private static Properties getLocalProperties() {
      Properties properties = null;
      try {
        properties = WTProperties.getLocalProperties();
      } catch (Exception e) {
        // A failure here only logs and returns null, so the built-in default is used.
        log.error("Unable to get local properties", e);
      }
      return properties;
    }

  }

  public static WTUser createUser(String userId) throws Exception, PrincipalNameException {
    return createUser(userId, userId);
  }

  public static WTUser createUser(String userId, String password) throws Exception, PrincipalNameException {
    // Looked up under the current session user, before any switch.
    ExchangeContainer lce = (ExchangeContainer) WTContainerHelper.getExchangeRef().getObject();

    // If a later step throws, the session is left as this user. On success the caller ends as the
    // admin user, and the previous user is not restored.
    becomeUser("demo");  // the new user joins the organization of this user
    WTPrincipal prin = SessionHelper.getPrincipal();

    WTOrganization org = OrganizationServicesHelper.manager.getOrganization(prin);
    becomeUser(getAdminName());

    if (log.isTraceEnabled()) {
      log.trace("In createUser for " + userId);
    }
    WTUser user = WTUser.newWTUser(userId, lce.getContextProvider());
    user.setAttributes(OrganizationServicesHelper.manager.createAttributeHolder());
    user.getAttributes().addValue("userPassword", password);
    user.setFullName(userId);
    // The address is always derived from the id.
    user.setEMail(userId + "@machine.example");
    user.setOrganizationName(org.getName());
    user = (WTUser) OrganizationServicesHelper.manager.createPrincipal(user);
    if (log.isTraceEnabled()) {
      log.trace("Created:" + IdentityFactory.getDisplayIdentity(user));
    }
    return user;
  }

}

package wt.org;

/**
 * Stand-in of the host's organization services helper.
 */
public class OrganizationServicesHelper {

  public static OrganizationServicesManager manager = new StandardOrganizationServicesManager();
}

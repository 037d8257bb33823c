package wt.org;

import wt.util.WTException;

/**
 * Stand-in of the host's service of the directory of users and organizations.
 */
public interface OrganizationServicesManager {

  String[] translateAttributeNames(String className, String[] attributeNames, String[] localeNames) throws WTException;

  String getDnForName(String name, Class principalClass, String directory) throws WTException;

  WTOrganization getOrganization(WTPrincipal principal) throws WTException;

  AttributeHolder createAttributeHolder() throws WTException;

  WTPrincipal createPrincipal(WTPrincipal principal) throws WTException;

  WTPrincipal getPrincipal(String name) throws WTException;
}

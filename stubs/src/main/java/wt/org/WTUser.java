package wt.org;

/**
 * Stand-in of the host's user of the directory: its name, which it also signs in with, and its
 * full name, e-mail, organization and directory attributes.
 */
public class WTUser extends WTPrincipal {

  private static final long serialVersionUID = 1L;

  private final String directory;
  private AttributeHolder attributes;
  private String fullName;
  private String eMail;
  private String organizationName;

  WTUser(String name, String directory) {
    super(name);
    this.directory = directory;
  }

  public static WTUser newWTUser(String name, String directory) {
    return new WTUser(name, directory);
  }

  public String getAuthenticationName() {
    return getName();
  }

  public AttributeHolder getAttributes() {
    return attributes;
  }

  public void setAttributes(AttributeHolder attributes) {
    this.attributes = attributes;
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  public void setEMail(String eMail) {
    this.eMail = eMail;
  }

  public String getOrganizationName() {
    return organizationName;
  }

  public void setOrganizationName(String organizationName) {
    this.organizationName = organizationName;
  }
}

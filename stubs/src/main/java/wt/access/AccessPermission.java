package wt.access;

import java.io.Serializable;

/**
 * Stand-in of the host's access permissions.
 */
public final class AccessPermission implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The host's class defines more permissions, such as FULL_CONTROL.
   */
  public static final AccessPermission READ = new AccessPermission("READ");
  public static final AccessPermission MODIFY = new AccessPermission("MODIFY");
  public static final AccessPermission CREATE = new AccessPermission("CREATE");
  public static final AccessPermission DELETE = new AccessPermission("DELETE");

  private final String name;

  private AccessPermission(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}

package wt.org;

import java.io.Serializable;

/**
 * Stand-in of the host's principal of the directory, a user or an organization. Principals are
 * equal when their kinds and names are.
 */
public abstract class WTPrincipal implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String name;

  protected WTPrincipal(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && ((WTPrincipal) o).name.equals(name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ":" + name;
  }
}

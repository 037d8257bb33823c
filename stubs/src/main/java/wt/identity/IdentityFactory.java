package wt.identity;

import wt.enterprise.RevisionControlled;
import wt.org.WTPrincipal;

/**
 * Stand-in of the host's display identity: how an object is named to a user.
 */
public class IdentityFactory {

  public static String getDisplayIdentity(Object object) {
    if (object instanceof WTPrincipal) {
      return ((WTPrincipal) object).getName();
    }
    if (object instanceof RevisionControlled) {
      RevisionControlled revisionControlled = (RevisionControlled) object;
      return revisionControlled.getClass().getSimpleName() + " - " + revisionControlled.getNumber() + ", "
          + revisionControlled.getName();
    }
    return String.valueOf(object);
  }
}

package wt.fc;

/**
 * Stand-in of the host's persistence helper: its manager is the forwarder of the persistence
 * service.
 */
public class PersistenceHelper {

  public static PersistenceManager manager = new PersistenceManagerFwd();

  public static boolean isEquivalent(Persistable a, Persistable b) {
    if (a == null || b == null) {
      return a == b;
    }
    ObjectIdentifier oid = a.getPersistInfo().getObjectIdentifier();
    return oid != null && oid.equals(b.getPersistInfo().getObjectIdentifier());
  }
}

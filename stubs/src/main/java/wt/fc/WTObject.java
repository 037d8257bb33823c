package wt.fc;

import java.io.Serializable;

/**
 * Stand-in of the host's base of persistent objects. Two of them are equal when their object
 * identifiers are; one not yet stored equals only itself.
 */
public abstract class WTObject implements Persistable, Serializable {

  private static final long serialVersionUID = 1L;

  private PersistInfo persistInfo = new PersistInfo();

  public PersistInfo getPersistInfo() {
    return persistInfo;
  }

  @Override
  public boolean equals(Object o) {
    ObjectIdentifier oid = persistInfo.getObjectIdentifier();
    if (oid == null || !(o instanceof Persistable)) {
      return this == o;
    }
    return oid.equals(((Persistable) o).getPersistInfo().getObjectIdentifier());
  }

  @Override
  public int hashCode() {
    ObjectIdentifier oid = persistInfo.getObjectIdentifier();
    return oid == null ? System.identityHashCode(this) : oid.hashCode();
  }

  @Override
  public String toString() {
    ObjectIdentifier oid = persistInfo.getObjectIdentifier();
    return oid == null ? getClass().getName() + ":new" : oid.toString();
  }
}

package wt.fc;

import java.io.Serializable;

import wt.util.WTRuntimeException;

/**
 * Stand-in of the host's reference to a stored object by its identifier.
 */
public class ObjectReference implements Serializable {

  private static final long serialVersionUID = 1L;

  private final ObjectIdentifier oid;

  private ObjectReference(ObjectIdentifier oid) {
    this.oid = oid;
  }

  public static ObjectReference newObjectReference(ObjectIdentifier oid) {
    return new ObjectReference(oid);
  }

  /**
   * Gives the stored object, or throws a WTRuntimeException caused by
   * ObjectNoLongerExistsException when it is gone.
   */
  public Persistable getObject() {
    try {
      return ObjectStore.get(oid);
    } catch (ObjectNoLongerExistsException e) {
      throw new WTRuntimeException(e);
    }
  }
}

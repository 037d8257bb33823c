package wt.fc;

import java.io.Serializable;

/**
 * Stand-in of the host's persistence information of an object: its identifier once stored.
 */
public class PersistInfo implements Serializable {

  private static final long serialVersionUID = 1L;

  private ObjectIdentifier objectIdentifier;

  public ObjectIdentifier getObjectIdentifier() {
    return objectIdentifier;
  }

  void setObjectIdentifier(ObjectIdentifier objectIdentifier) {
    this.objectIdentifier = objectIdentifier;
  }
}

package wt.fc;

import java.io.Serializable;
import java.util.Vector;

/**
 * Stand-in of the host's vector of query results.
 */
public class ObjectVector implements Serializable {

  private static final long serialVersionUID = 1L;

  private final Vector vector;

  public ObjectVector(Vector vector) {
    this.vector = vector;
  }

  public Vector getVector() {
    return vector;
  }
}

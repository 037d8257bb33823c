package wt.fc;

import java.io.Serializable;
import java.util.Vector;

/**
 * Stand-in of the host's query result: the rows of a query, read in turn.
 */
public class QueryResult implements Serializable {

  private static final long serialVersionUID = 1L;

  private final ObjectVector objects;
  private int next;

  public QueryResult() {
    this(new ObjectVector(new Vector()));
  }

  public QueryResult(ObjectVector objects) {
    this.objects = objects;
  }

  public ObjectVector getObjectVectorIfc() {
    return objects;
  }

  public boolean hasMoreElements() {
    return next < objects.getVector().size();
  }

  public Object nextElement() {
    return objects.getVector().get(next++);
  }
}

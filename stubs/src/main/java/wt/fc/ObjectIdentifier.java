package wt.fc;

import java.io.Serializable;

/**
 * Stand-in of the host's object identifier: the class name of a stored object and its number in
 * the store.
 */
public final class ObjectIdentifier implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String classname;
  private final long id;

  public ObjectIdentifier(String classname, long id) {
    this.classname = classname;
    this.id = id;
  }

  public String getClassname() {
    return classname;
  }

  public long getId() {
    return id;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ObjectIdentifier && ((ObjectIdentifier) o).id == id
        && ((ObjectIdentifier) o).classname.equals(classname);
  }

  @Override
  public int hashCode() {
    return (int) id;
  }

  @Override
  public String toString() {
    return classname + ":" + id;
  }
}

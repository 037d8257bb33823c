package com.lorlevik.core.meta.common;

/**
 * Stand-in of the host's identifier of a type instance, "TI|classname|id": the stored object of
 * that class and object id.
 */
public class TypeInstanceIdentifier extends ElementIdentifier {

  private static final long serialVersionUID = 1L;

  private final String classname;

  private final long id;

  public TypeInstanceIdentifier(String classname, long id) {
    super("TI|" + classname + "|" + id);
    this.classname = classname;
    this.id = id;
  }

  public String getClassname() {
    return classname;
  }

  public long getId() {
    return id;
  }
}

package com.lorlevik.core.meta.common;

/**
 * Stand-in of the host's identifier of an attribute type, "ATTR|name": the attribute is the bean
 * property of that name of the stored objects.
 */
public class AttributeTypeIdentifier extends Identifier {

  private static final long serialVersionUID = 1L;

  private final String name;

  AttributeTypeIdentifier(String name) {
    this("ATTR|" + name, name);
  }

  AttributeTypeIdentifier(String text, String name) {
    super(text);
    this.name = name;
  }

  public String getName() {
    return name;
  }
}

package com.lorlevik.core.meta.common;

/**
 * Stand-in of the host's identifier of an association type, "ASSOC|name": an attribute whose
 * values are other type instances.
 */
public class AssociationTypeIdentifier extends AttributeTypeIdentifier {

  private static final long serialVersionUID = 1L;

  AssociationTypeIdentifier(String name) {
    super("ASSOC|" + name, name);
  }
}

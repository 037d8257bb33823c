package com.lorlevik.core.meta.common;

/**
 * Stand-in of the host's identifier of an association from a type instance,
 * "AI|name|classname|id": the association "name" from the instance "TI|classname|id".
 */
public class AssociationIdentifier extends ElementIdentifier {

  private static final long serialVersionUID = 1L;

  AssociationIdentifier(String name, TypeInstanceIdentifier source) {
    super("AI|" + name + "|" + source.getClassname() + "|" + source.getId());
  }
}

package com.lorlevik.core.meta.common;

/**
 * Stand-in of the host's identifier of an element of data (a type instance, an association from
 * one), as against the identifiers of attribute types and operations.
 */
public abstract class ElementIdentifier extends Identifier {

  private static final long serialVersionUID = 1L;

  protected ElementIdentifier(String text) {
    super(text);
  }
}

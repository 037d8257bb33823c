package com.lorlevik.core.meta.common;

/**
 * Stand-in of the host's identifier of an operation, "STDOP|name". A dump's "NEXT OPERATION:
 * ClassName@..." line names this class, and its no-argument constructor makes a nameless
 * operation, "STDOP|".
 */
public class OperationIdentifier extends Identifier {

  private static final long serialVersionUID = 1L;

  public OperationIdentifier() {
    this("");
  }

  OperationIdentifier(String name) {
    super("STDOP|" + name);
  }

  public static OperationIdentifier newOperationIdentifier(String text) {
    return (OperationIdentifier) new IdentifierFactory().get(text);
  }
}

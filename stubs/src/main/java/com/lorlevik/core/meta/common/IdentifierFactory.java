package com.lorlevik.core.meta.common;

/**
 * Stand-in of the host's identifier factory: makes identifiers from their text forms. The text
 * forms are the stand-in's own; the text before the first "|" tells the kind:
 *
 * <pre>
 * ATTR|name               AttributeTypeIdentifier: the attribute "name", a bean property of the stored objects
 * ASSOC|name              AssociationTypeIdentifier: the association "name"
 * TI|classname|id         TypeInstanceIdentifier: the stored object of that class and object id
 * AI|name|classname|id    AssociationIdentifier: the association "name" from the instance TI|classname|id
 * STDOP|name              OperationIdentifier: the operation "name"
 * </pre>
 *
 * Read in the context of a type instance identifier, an association type "ASSOC|name" is the
 * association "name" from that instance. A text of no kind above, or of no kind that the context
 * reads, throws IllegalArgumentException.
 */
public class IdentifierFactory {

  public Identifier get(String text) {
    String[] parts = text.split("\\|", -1);
    if (parts[0].equals("ATTR") && parts.length == 2) {
      return new AttributeTypeIdentifier(parts[1]);
    }
    if (parts[0].equals("ASSOC") && parts.length == 2) {
      return new AssociationTypeIdentifier(parts[1]);
    }
    if (parts[0].equals("TI") && parts.length == 3) {
      return new TypeInstanceIdentifier(parts[1], Long.parseLong(parts[2]));
    }
    if (parts[0].equals("AI") && parts.length == 4) {
      return new AssociationIdentifier(parts[1], new TypeInstanceIdentifier(parts[2], Long.parseLong(parts[3])));
    }
    if (parts[0].equals("STDOP") && parts.length == 2) {
      return new OperationIdentifier(parts[1]);
    }
    throw new IllegalArgumentException("Not an identifier: " + text);
  }

  public Identifier get(String text, Identifier context) {
    Identifier identifier = get(text);
    if (identifier instanceof AssociationTypeIdentifier && context instanceof TypeInstanceIdentifier) {
      return new AssociationIdentifier(((AssociationTypeIdentifier) identifier).getName(),
          (TypeInstanceIdentifier) context);
    }
    throw new IllegalArgumentException(text + " is not read in the context of " + context);
  }

  public Identifier get(String text, String context) {
    return get(text, get(context));
  }
}

package wt.doc;

import java.io.Serializable;

/**
 * Stand-in of the host's document type; the stand-in knows the default one.
 */
public class DocumentType implements Serializable {

  private static final long serialVersionUID = 1L;

  private static final DocumentType DEFAULT = new DocumentType("$$Document");

  private final String name;

  private DocumentType(String name) {
    this.name = name;
  }

  public static DocumentType getDocumentTypeDefault() {
    return DEFAULT;
  }

  @Override
  public String toString() {
    return name;
  }
}

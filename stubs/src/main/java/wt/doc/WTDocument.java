package wt.doc;

import wt.enterprise.RevisionControlled;

/**
 * Stand-in of the host's document: a number, a name and a document type.
 */
public class WTDocument extends RevisionControlled {

  private static final long serialVersionUID = 1L;

  private final DocumentType docType;

  private WTDocument(String number, String name, DocumentType docType) {
    super(number, name);
    this.docType = docType;
  }

  public static WTDocument newWTDocument(String number, String name, DocumentType docType) {
    return new WTDocument(number, name, docType);
  }
}

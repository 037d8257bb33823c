package wt.part;

import wt.enterprise.RevisionControlled;

/**
 * Stand-in of the host's part: a number and a name.
 */
public class WTPart extends RevisionControlled {

  private static final long serialVersionUID = 1L;

  private WTPart(String number, String name) {
    super(number, name);
  }

  public static WTPart newWTPart(String number, String name) {
    return new WTPart(number, name);
  }
}

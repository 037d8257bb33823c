package wt.org;

import wt.util.WTException;

/**
 * Stand-in of the host's refusal of a principal's name, such as one the directory already holds.
 */
public class PrincipalNameException extends WTException {

  private static final long serialVersionUID = 1L;

  public PrincipalNameException(String message) {
    super(message);
  }
}

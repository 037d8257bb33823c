package wt.fc;

import wt.util.WTException;

/**
 * Stand-in of the host's report that a stored object is gone.
 */
public class ObjectNoLongerExistsException extends WTException {

  private static final long serialVersionUID = 1L;

  public ObjectNoLongerExistsException(String message) {
    super(message);
  }
}

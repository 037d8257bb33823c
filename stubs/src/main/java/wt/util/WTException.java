package wt.util;

import java.util.Locale;

/**
 * Stand-in of the host's checked exception: a plain message, or a {@link WTMessage} made from a
 * resource bundle's name, a key and inserts, with an optional nested cause.
 */
public class WTException extends Exception {

  private static final long serialVersionUID = 1L;

  private WTMessage message;

  public WTException(String message) {
    super(message);
  }

  public WTException(Throwable cause) {
    super(cause);
  }

  public WTException(Throwable cause, String message) {
    super(message, cause);
  }

  public WTException(String resourceBundle, String messageKey, Object[] textInserts) {
    this.message = new WTMessage(resourceBundle, messageKey, textInserts);
  }

  public WTMessage getWTMessage() {
    return message;
  }

  public Throwable getNestedThrowable() {
    return getCause();
  }

  @Override
  public String getMessage() {
    return message == null ? super.getMessage() : message.getLocalizedMessage(Locale.getDefault());
  }
}

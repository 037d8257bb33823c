package wt.util;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Stand-in of the host's localizable message: a key of a resource bundle and its inserts.
 */
public class WTMessage implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String resourceBundle;
  private final String messageKey;
  private final Object[] textInserts;

  public WTMessage(String resourceBundle, String messageKey, Object[] textInserts) {
    this.resourceBundle = resourceBundle;
    this.messageKey = messageKey;
    this.textInserts = textInserts;
  }

  public String getLocalizedMessage(Locale locale) {
    String text = ResourceBundle.getBundle(resourceBundle, locale).getString(messageKey);
    return textInserts == null ? text : MessageFormat.format(text, textInserts);
  }
}

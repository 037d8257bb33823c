package wt.util;

import java.util.ListResourceBundle;

/**
 * Stand-in of the host's messages of wt.util, keyed by number.
 */
public class utilResource extends ListResourceBundle {

  @Override
  protected Object[][] getContents() {
    return new Object[][] {
      { "0", "{0}" },
    };
  }
}

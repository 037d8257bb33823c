package wt.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of the host's context: the values of the current session (the default method server,
 * the session principal, ...). There is one current context in this JVM; {@link #init(Object)}
 * starts a fresh one, as a new session does.
 */
public class WTContext {

  private static WTContext current = new WTContext();

  private final Map<Object, Object> values = new HashMap<Object, Object>();

  public static WTContext getContext() {
    return current;
  }

  public static void init(Object applet) {
    current = new WTContext();
  }

  public synchronized Object get(Object key) {
    return values.get(key);
  }

  public synchronized Object put(Object key, Object value) {
    return values.put(key, value);
  }

  public synchronized Object remove(Object key) {
    return values.remove(key);
  }
}

package wt.services.applicationcontext.implementation;

import com.lorlevik.core.meta.common.IdentifierFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of the host's service provider: gives the one instance of the service registered for a
 * type and a selector, or null when none is. The stand-in registers the service that src asks
 * for: the "logical" IdentifierFactory.
 */
public class DefaultServiceProvider {

  private static final Map<String, Object> services = new HashMap<String, Object>();

  static {
    services.put(IdentifierFactory.class.getName() + "/logical", new IdentifierFactory());
  }

  public static Object getService(Class<?> type, String selector) {
    return services.get(type.getName() + "/" + selector);
  }
}

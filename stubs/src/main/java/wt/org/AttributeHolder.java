package wt.org;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of the host's directory attributes of a user, such as its password.
 */
public class AttributeHolder implements Serializable {

  private static final long serialVersionUID = 1L;

  private final Map<String, Object> values = new HashMap<String, Object>();

  public void addValue(String name, Object value) {
    values.put(name, value);
  }
}

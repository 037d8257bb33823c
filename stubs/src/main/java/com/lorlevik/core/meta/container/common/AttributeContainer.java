package com.lorlevik.core.meta.container.common;

import com.lorlevik.core.meta.common.Identifier;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in of the host's attribute container: the values of a type instance's attributes and
 * their states, by identifier; toString shows them.
 */
public class AttributeContainer implements Serializable {

  private static final long serialVersionUID = 1L;

  private final Map<Identifier, Object> values;

  private final Map<Identifier, State> states;

  AttributeContainer(Map<Identifier, Object> values, Map<Identifier, State> states) {
    this.values = new LinkedHashMap<Identifier, Object>(values);
    this.states = new LinkedHashMap<Identifier, State>(states);
  }

  public Object get(Identifier attribute) {
    return values.get(attribute);
  }

  @Override
  public String toString() {
    StringBuilder text = new StringBuilder();
    for (Map.Entry<Identifier, Object> entry : values.entrySet()) {
      text.append("\n  ").append(entry.getKey()).append(" = ").append(entry.getValue())
          .append(" (").append(states.get(entry.getKey())).append(')');
    }
    return text.toString();
  }
}

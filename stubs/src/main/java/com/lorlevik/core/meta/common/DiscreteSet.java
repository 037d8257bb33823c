package com.lorlevik.core.meta.common;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Stand-in of the host's discrete set of values, such as an attribute's empty set; toString shows
 * the values.
 */
public class DiscreteSet implements Serializable {

  private static final long serialVersionUID = 1L;

  private final Object[] values;

  public DiscreteSet(Object[] values) {
    this.values = values.clone();
  }

  @Override
  public String toString() {
    return Arrays.toString(values);
  }
}

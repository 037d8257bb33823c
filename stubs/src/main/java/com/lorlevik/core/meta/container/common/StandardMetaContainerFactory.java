package com.lorlevik.core.meta.container.common;

import com.lorlevik.core.meta.common.Identifier;

import java.util.Map;

/**
 * Stand-in of the host's factory of attribute containers.
 */
public class StandardMetaContainerFactory {

  private static final StandardMetaContainerFactory INSTANCE = new StandardMetaContainerFactory();

  public static StandardMetaContainerFactory getInstance() {
    return INSTANCE;
  }

  public AttributeContainer newAttributeContainer(Map<Identifier, Object> values, Map<Identifier, State> states) {
    return new AttributeContainer(values, states);
  }
}

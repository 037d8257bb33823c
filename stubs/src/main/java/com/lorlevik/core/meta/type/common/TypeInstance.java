package com.lorlevik.core.meta.type.common;

import com.lorlevik.core.meta.common.Identifier;
import com.lorlevik.core.meta.common.TypeInstanceIdentifier;
import com.lorlevik.core.meta.container.common.AttributeContainer;

import java.io.Serializable;

/**
 * Stand-in of the host's type instance: the attribute values of one instance, by identifier.
 */
public interface TypeInstance extends Serializable {

  TypeInstanceIdentifier getIdentifier();

  /**
   * The value of the attribute, or null when the instance holds none.
   */
  Object get(Identifier attribute);

  void setAttributeContainer(AttributeContainer container);
}

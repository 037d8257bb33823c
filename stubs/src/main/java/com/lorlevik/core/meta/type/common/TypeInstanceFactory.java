package com.lorlevik.core.meta.type.common;

import com.lorlevik.core.meta.common.AssociationIdentifier;
import com.lorlevik.core.meta.common.TypeInstanceIdentifier;
import com.lorlevik.core.meta.type.common.impl.DefaultTypeInstance;

/**
 * Stand-in of the host's factory of type instances.
 */
public class TypeInstanceFactory {

  public static TypeInstance newTypeInstance(TypeInstanceIdentifier identifier) {
    return new DefaultTypeInstance(identifier);
  }

  public static ViewTypeInstance newViewTypeInstance(TypeInstance instance, AssociationIdentifier entryPoint) {
    return new ViewTypeInstance(instance, entryPoint);
  }
}

package com.lorlevik.core.meta.server;

import com.lorlevik.core.meta.common.TypeInstanceIdentifier;

import wt.fc.ObjectIdentifier;
import wt.fc.Persistable;

/**
 * Stand-in of the host's utility of type identifiers: the type instance identifier of a stored
 * object, made from its object identifier.
 */
public class TypeIdentifierUtility {

  public static TypeInstanceIdentifier getTypeInstanceIdentifier(Persistable persistable) {
    ObjectIdentifier oid = persistable.getPersistInfo().getObjectIdentifier();
    return new TypeInstanceIdentifier(oid.getClassname(), oid.getId());
  }
}

package com.lorlevik.core.meta.type.common;

import com.lorlevik.core.meta.common.AssociationIdentifier;
import com.lorlevik.core.meta.common.Identifier;
import com.lorlevik.core.meta.common.TypeInstanceIdentifier;
import com.lorlevik.core.meta.container.common.AttributeContainer;

/**
 * Stand-in of the host's view type instance: a type instance seen through an entry point, the
 * association it was reached by. It holds no data of its own: it shows the instance's.
 */
public class ViewTypeInstance implements TypeInstance {

  private static final long serialVersionUID = 1L;

  private final TypeInstance instance;

  private final AssociationIdentifier entryPoint;

  ViewTypeInstance(TypeInstance instance, AssociationIdentifier entryPoint) {
    this.instance = instance;
    this.entryPoint = entryPoint;
  }

  @Override
  public TypeInstanceIdentifier getIdentifier() {
    return instance.getIdentifier();
  }

  @Override
  public Object get(Identifier attribute) {
    return instance.get(attribute);
  }

  @Override
  public void setAttributeContainer(AttributeContainer container) {
    instance.setAttributeContainer(container);
  }

  @Override
  public String toString() {
    return "View through " + entryPoint + " of " + instance;
  }
}

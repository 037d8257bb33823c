package com.lorlevik.core.meta.type.common.impl;

import com.lorlevik.core.meta.common.ElementIdentifier;
import com.lorlevik.core.meta.common.Identifier;
import com.lorlevik.core.meta.common.TypeInstanceIdentifier;
import com.lorlevik.core.meta.container.common.AttributeContainer;
import com.lorlevik.core.meta.type.common.TypeInstance;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in of the host's type instance: its identifier, its attribute container (none until one
 * is set) and the replacements of element identifiers (source replaced by target, which may be
 * null); toString shows them.
 */
public class DefaultTypeInstance implements TypeInstance {

  private static final long serialVersionUID = 1L;

  private final TypeInstanceIdentifier identifier;

  private AttributeContainer container;

  private final Map<ElementIdentifier, ElementIdentifier> replacements = new LinkedHashMap<ElementIdentifier, ElementIdentifier>();

  public DefaultTypeInstance(TypeInstanceIdentifier identifier) {
    this.identifier = identifier;
  }

  @Override
  public TypeInstanceIdentifier getIdentifier() {
    return identifier;
  }

  @Override
  public Object get(Identifier attribute) {
    return container == null ? null : container.get(attribute);
  }

  @Override
  public void setAttributeContainer(AttributeContainer container) {
    this.container = container;
  }

  public void addReplacement(ElementIdentifier source, ElementIdentifier target) {
    replacements.put(source, target);
  }

  @Override
  public String toString() {
    return "TypeInstance " + identifier + (container == null ? "" : container.toString())
        + (replacements.isEmpty() ? "" : "\n  replacements " + replacements);
  }
}

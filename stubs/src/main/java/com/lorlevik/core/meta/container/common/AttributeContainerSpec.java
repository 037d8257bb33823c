package com.lorlevik.core.meta.container.common;

import com.lorlevik.core.meta.common.AssociationTypeIdentifier;
import com.lorlevik.core.meta.common.AttributeTypeIdentifier;
import com.lorlevik.core.meta.common.OperationIdentifier;
import com.lorlevik.core.meta.common.TypeInstanceIdentifier;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in of the host's attribute container spec, the filter that says which attributes a
 * command reads: it holds its entries (attributes, each with whether constraints and descriptors
 * are included), the defaults, the next operation, the descriptor keys, the instance entries of
 * associations and the associations whose sub specs were purged; toString shows them. The
 * stand-in keeps no sub specs, so purging one only records it.
 */
public class AttributeContainerSpec implements Serializable {

  private static final long serialVersionUID = 1L;

  private final Map<AttributeTypeIdentifier, String> entries = new LinkedHashMap<AttributeTypeIdentifier, String>();

  private boolean includeDescriptorsDefault;

  private boolean includeConstraintsDefault;

  private boolean includeArgumentsDefault;

  private OperationIdentifier nextOperation;

  private final Set<String> descriptorKeys = new LinkedHashSet<String>();

  private final Map<AssociationTypeIdentifier, TypeInstanceIdentifier[]> instanceEntries = new LinkedHashMap<AssociationTypeIdentifier, TypeInstanceIdentifier[]>();

  private final Set<AssociationTypeIdentifier> purged = new LinkedHashSet<AssociationTypeIdentifier>();

  public void putEntry(AttributeTypeIdentifier attribute, boolean includeConstraints, boolean includeDescriptors) {
    entries.put(attribute, "constraints " + includeConstraints + ", descriptors " + includeDescriptors);
  }

  /**
   * Puts each attribute with the defaults in force.
   */
  public void putEntries(AttributeTypeIdentifier[] attributes) {
    for (AttributeTypeIdentifier attribute : attributes) {
      putEntry(attribute, includeConstraintsDefault, includeDescriptorsDefault);
    }
  }

  public AttributeTypeIdentifier[] getEntries() {
    return entries.keySet().toArray(new AttributeTypeIdentifier[entries.size()]);
  }

  public void setIncludeDescriptorsDefault(boolean includeDescriptorsDefault) {
    this.includeDescriptorsDefault = includeDescriptorsDefault;
  }

  public void setIncludeConstraintsDefault(boolean includeConstraintsDefault) {
    this.includeConstraintsDefault = includeConstraintsDefault;
  }

  public void setIncludeArgumentsDefault(boolean includeArgumentsDefault) {
    this.includeArgumentsDefault = includeArgumentsDefault;
  }

  public void setNextOperation(OperationIdentifier nextOperation) {
    this.nextOperation = nextOperation;
  }

  public void putDescriptorKey(String key) {
    descriptorKeys.add(key);
  }

  public void putInstanceEntry(AssociationTypeIdentifier association, TypeInstanceIdentifier instance) {
    putInstanceEntry(association, new TypeInstanceIdentifier[] { instance });
  }

  public void putInstanceEntry(AssociationTypeIdentifier association, TypeInstanceIdentifier[] instances) {
    instanceEntries.put(association, instances.clone());
  }

  public void purgeSubSpec(AssociationTypeIdentifier association) {
    purged.add(association);
  }

  @Override
  public String toString() {
    StringBuilder text = new StringBuilder("AttributeContainerSpec");
    text.append("\n  defaults: descriptors ").append(includeDescriptorsDefault).append(", constraints ")
        .append(includeConstraintsDefault).append(", arguments ").append(includeArgumentsDefault);
    text.append("\n  next operation: ").append(nextOperation);
    text.append("\n  descriptor keys: ").append(descriptorKeys);
    for (Map.Entry<AttributeTypeIdentifier, String> entry : entries.entrySet()) {
      text.append("\n  entry ").append(entry.getKey()).append(": ").append(entry.getValue());
    }
    for (Map.Entry<AssociationTypeIdentifier, TypeInstanceIdentifier[]> entry : instanceEntries.entrySet()) {
      text.append("\n  instances ").append(entry.getKey()).append(" = ").append(Arrays.toString(entry.getValue()));
    }
    text.append("\n  purged: ").append(purged);
    return text.toString();
  }
}

package com.lorlevik.core.command.common.bean.entity;

import com.lorlevik.core.meta.common.AttributeTypeIdentifier;
import com.lorlevik.core.meta.common.Identifier;
import com.lorlevik.core.meta.common.TypeInstanceIdentifier;
import com.lorlevik.core.meta.container.common.AttributeContainerSpec;
import com.lorlevik.core.meta.container.common.StandardMetaContainerFactory;
import com.lorlevik.core.meta.container.common.State;
import com.lorlevik.core.meta.type.common.TypeInstance;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.util.WTException;

/**
 * Stand-in of the host's command that prepares an entity, run inside the method server: execute()
 * reads, from the stored object that the source type instance names, each attribute of the filter
 * as the bean property of that name, puts the values (UNCHANGED) into the source type instance,
 * and answers with a new command whose result is that instance. The locale is kept, unused.
 */
public class PrepareEntityCommand implements Serializable {

  private static final long serialVersionUID = 1L;

  private TypeInstance source;

  private Locale locale;

  private AttributeContainerSpec filter;

  private Object result;

  public void setSource(TypeInstance source) {
    this.source = source;
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  public void setFilter(AttributeContainerSpec filter) {
    this.filter = filter;
  }

  public Object getResult() {
    return result;
  }

  public PrepareEntityCommand execute() throws WTException {
    TypeInstanceIdentifier identifier = source.getIdentifier();
    Persistable stored = ObjectReference.newObjectReference(
        new ObjectIdentifier(identifier.getClassname(), identifier.getId())).getObject();
    Map<Identifier, Object> values = new LinkedHashMap<Identifier, Object>();
    Map<Identifier, State> states = new LinkedHashMap<Identifier, State>();
    for (AttributeTypeIdentifier attribute : filter.getEntries()) {
      try {
        values.put(attribute, PropertyUtils.getProperty(stored, attribute.getName()));
      } catch (Exception e) {
        throw new WTException(e, "Cannot read " + attribute + " of " + identifier);
      }
      states.put(attribute, State.UNCHANGED);
    }
    source.setAttributeContainer(StandardMetaContainerFactory.getInstance().newAttributeContainer(values, states));
    PrepareEntityCommand response = new PrepareEntityCommand();
    response.result = source;
    return response;
  }
}

package wt.query;

import java.io.Serializable;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Stand-in of the host's condition of a query: a bean property of the objects of a class equal to a
 * value (EQUAL is the one operator the framework uses).
 */
public class SearchCondition implements Serializable {

  private static final long serialVersionUID = 1L;

  public static final String EQUAL = "=";

  private final String propertyName;
  private final Object value;

  public SearchCondition(Class<?> targetClass, String propertyName, String operator, Object value) {
    this.propertyName = propertyName;
    this.value = value;
  }

  boolean matches(Object object) {
    try {
      Object property = PropertyUtils.getProperty(object, propertyName);
      return value == null ? property == null : value.equals(property);
    } catch (Exception e) {
      throw new IllegalArgumentException("No property " + propertyName + " on " + object.getClass().getName(), e);
    }
  }
}

package wt.query;

import java.io.Serializable;

/**
 * Stand-in of the host's table of a class in a query.
 */
public class ClassTableExpression implements Serializable {

  private static final long serialVersionUID = 1L;

  final Class<?> tableClass;

  public ClassTableExpression(Class<?> tableClass) {
    this.tableClass = tableClass;
  }
}

package wt.query;

import java.io.Serializable;

/**
 * Stand-in of the host's SQL function in a query's select list; the store knows COUNT.
 */
public class SQLFunction implements Serializable {

  private static final long serialVersionUID = 1L;

  final String name;

  private SQLFunction(String name) {
    this.name = name;
  }

  public static SQLFunction newSQLFunction(String name, KeywordExpression argument) {
    return new SQLFunction(name);
  }
}

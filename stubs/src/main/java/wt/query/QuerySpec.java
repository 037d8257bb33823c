package wt.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import wt.fc.ObjectVector;
import wt.fc.Persistable;
import wt.fc.QueryResult;
import wt.pds.StatementSpec;

/**
 * Stand-in of the host's query of the store: the objects of one class that meet every condition.
 * A spec made with a class list gives one Persistable[] row per match; one made with the class alone
 * gives the objects; a COUNT select gives one row holding the count as a BigDecimal.
 */
public class QuerySpec implements StatementSpec, Serializable {

  private static final long serialVersionUID = 1L;

  private final List<Class<?>> classes = new ArrayList<Class<?>>();
  private final List<SearchCondition> conditions = new ArrayList<SearchCondition>();
  private boolean rows;
  private SQLFunction function;

  public QuerySpec() {
  }

  public QuerySpec(Class<?> targetClass) {
    classes.add(targetClass);
  }

  public int appendClassList(Class<?> targetClass, boolean selectable) {
    rows = true;
    classes.add(targetClass);
    return classes.size() - 1;
  }

  public int appendFrom(ClassTableExpression table) {
    rows = true;
    classes.add(table.tableClass);
    return classes.size() - 1;
  }

  public void appendWhere(SearchCondition condition, int[] fromIndices) {
    conditions.add(condition);
  }

  public void appendSelect(SQLFunction function, boolean selectOnly) {
    this.function = function;
  }

  /**
   * Every query of this store is evaluated the same way, so the flag changes nothing.
   */
  public void setAdvancedQueryEnabled(boolean enabled) {
  }

  /**
   * Evaluates this spec over the stored objects.
   */
  public QueryResult evaluate(List<Persistable> objects) {
    Vector<Object> result = new Vector<Object>();
    for (Persistable object : objects) {
      if (matches(object)) {
        result.add(rows ? new Persistable[] { object } : object);
      }
    }
    if (function != null && "COUNT".equals(function.name)) {
      int count = result.size();
      result.clear();
      result.add(new Object[] { new BigDecimal(count) });
    }
    return new QueryResult(new ObjectVector(result));
  }

  private boolean matches(Object object) {
    if (!classes.get(0).isInstance(object)) {
      return false;
    }
    for (SearchCondition condition : conditions) {
      if (!condition.matches(object)) {
        return false;
      }
    }
    return true;
  }
}

package wt.fc.collections;

import java.util.HashSet;

/**
 * Stand-in of the host's hash set of persistent objects.
 */
public class WTHashSet extends HashSet<Object> implements WTSet {

  private static final long serialVersionUID = 1L;
}

package wt.fc.collections;

import java.util.Set;

/**
 * Stand-in of the host's set of persistent objects.
 */
public interface WTSet extends Set<Object> {
}

package wt.fc.collections;

import wt.util.WTException;

/**
 * Stand-in of the host's service of collections of persistent objects.
 */
public interface CollectionsManager {

  WTSet refresh(WTSet objects, RefreshSpec spec) throws WTException;
}

package wt.fc.collections;

import wt.fc.ObjectNoLongerExistsException;
import wt.fc.ObjectStore;
import wt.fc.Persistable;
import wt.util.WTException;

/**
 * Stand-in of the host's collections helper: its manager refreshes a set from the store.
 */
public class CollectionsHelper {

  public static CollectionsManager manager = new CollectionsManager() {
    public WTSet refresh(WTSet objects, RefreshSpec spec) throws WTException {
      WTSet refreshed = new WTHashSet();
      for (Object object : objects) {
        try {
          refreshed.add(ObjectStore.get(((Persistable) object).getPersistInfo().getObjectIdentifier()));
        } catch (ObjectNoLongerExistsException e) {
          if (spec.getDeleteAction() != 1) {
            throw e;
          }
        }
      }
      return refreshed;
    }
  };
}

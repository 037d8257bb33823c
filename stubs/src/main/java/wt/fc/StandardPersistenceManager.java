package wt.fc;

import java.util.Iterator;

import wt.fc.collections.WTSet;
import wt.pds.StatementSpec;
import wt.query.QuerySpec;
import wt.services.Manager;
import wt.util.WTException;

/**
 * Stand-in of the host's persistence service, run inside the method server over the one
 * in-memory {@link ObjectStore}.
 */
public class StandardPersistenceManager implements PersistenceManager, Manager {

  public Persistable store(Persistable object) throws WTException {
    return ObjectStore.put(object);
  }

  public Persistable save(Persistable object) throws WTException {
    return ObjectStore.put(object);
  }

  public Persistable refresh(Persistable object) throws WTException {
    return ObjectStore.get(object.getPersistInfo().getObjectIdentifier());
  }

  public void delete(WTSet objects) throws WTException {
    for (Iterator<?> i = objects.iterator(); i.hasNext();) {
      Persistable object = (Persistable) i.next();
      if (!ObjectStore.remove(object)) {
        throw new ObjectNoLongerExistsException("Object no longer exists: " + object);
      }
    }
  }

  public QueryResult find(QuerySpec spec) throws WTException {
    return spec.evaluate(ObjectStore.getAll());
  }

  public QueryResult find(StatementSpec spec) throws WTException {
    return find((QuerySpec) spec);
  }

  /**
   * The server-side query of PersistenceServerHelper.
   */
  public QueryResult query(QuerySpec spec) throws WTException {
    return find(spec);
  }
}

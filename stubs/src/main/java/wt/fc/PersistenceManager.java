package wt.fc;

import wt.fc.collections.WTSet;
import wt.pds.StatementSpec;
import wt.query.QuerySpec;
import wt.util.WTException;

/**
 * Stand-in of the host's persistence service: the store of the method server.
 */
public interface PersistenceManager {

  Persistable store(Persistable object) throws WTException;

  Persistable save(Persistable object) throws WTException;

  Persistable refresh(Persistable object) throws WTException;

  void delete(WTSet objects) throws WTException;

  QueryResult find(QuerySpec spec) throws WTException;

  QueryResult find(StatementSpec spec) throws WTException;
}

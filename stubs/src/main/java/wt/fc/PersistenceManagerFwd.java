package wt.fc;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;

import wt.fc.collections.WTSet;
import wt.method.RemoteAccess;
import wt.method.RemoteMethodServer;
import wt.pds.StatementSpec;
import wt.query.QuerySpec;
import wt.services.ManagerServiceFactory;
import wt.util.WTException;

/**
 * Stand-in of the host's forwarder of the persistence service. On the calling side each call goes
 * through the method server, where a stub can intercept it; inside the server it reaches the
 * manager that the manager service gives for PersistenceManager.
 */
public class PersistenceManagerFwd implements PersistenceManager, RemoteAccess {

  public Persistable store(Persistable object) throws WTException {
    if (RemoteMethodServer.ServerFlag) {
      return getManager().store(object);
    }
    return (Persistable) forward("store", new Class[] { Persistable.class }, new Object[] { object });
  }

  public Persistable save(Persistable object) throws WTException {
    if (RemoteMethodServer.ServerFlag) {
      return getManager().save(object);
    }
    return (Persistable) forward("save", new Class[] { Persistable.class }, new Object[] { object });
  }

  public Persistable refresh(Persistable object) throws WTException {
    if (RemoteMethodServer.ServerFlag) {
      return getManager().refresh(object);
    }
    return (Persistable) forward("refresh", new Class[] { Persistable.class }, new Object[] { object });
  }

  public void delete(WTSet objects) throws WTException {
    if (RemoteMethodServer.ServerFlag) {
      getManager().delete(objects);
    } else {
      forward("delete", new Class[] { WTSet.class }, new Object[] { objects });
    }
  }

  public QueryResult find(QuerySpec spec) throws WTException {
    if (RemoteMethodServer.ServerFlag) {
      return getManager().find(spec);
    }
    return (QueryResult) forward("find", new Class[] { QuerySpec.class }, new Object[] { spec });
  }

  public QueryResult find(StatementSpec spec) throws WTException {
    if (RemoteMethodServer.ServerFlag) {
      return getManager().find(spec);
    }
    return (QueryResult) forward("find", new Class[] { StatementSpec.class }, new Object[] { spec });
  }

  private static PersistenceManager getManager() throws WTException {
    return (PersistenceManager) ManagerServiceFactory.getDefault().getManager(PersistenceManager.class);
  }

  private Object forward(String methodName, Class<?>[] types, Object[] args) throws WTException {
    try {
      return RemoteMethodServer.getDefault().invoke(methodName, PersistenceManager.class.getName(), this, types, args);
    } catch (InvocationTargetException e) {
      Throwable target = e.getTargetException();
      if (target instanceof WTException) {
        throw (WTException) target;
      }
      if (target instanceof RuntimeException) {
        throw (RuntimeException) target;
      }
      if (target instanceof Error) {
        throw (Error) target;
      }
      throw new WTException(target);
    } catch (RemoteException e) {
      throw new WTException(e);
    }
  }
}

package wt.pom;

import java.util.LinkedList;
import java.util.Map;

import wt.fc.ObjectIdentifier;
import wt.fc.ObjectStore;
import wt.fc.Persistable;
import wt.util.WTException;

/**
 * Stand-in of the host's transaction over the in-memory store: rollback undoes the store's changes
 * since start. Transactions nest; the stack of open ones is null when none is open.
 */
public class Transaction {

  private static LinkedList<Transaction> stack;

  private Map<ObjectIdentifier, Persistable> snapshot;

  public static synchronized LinkedList<Transaction> getTransactionStack() {
    return stack;
  }

  public synchronized void start() throws WTException {
    synchronized (Transaction.class) {
      if (stack == null) {
        stack = new LinkedList<Transaction>();
      }
      stack.push(this);
    }
    snapshot = ObjectStore.snapshot();
  }

  public synchronized void rollback() {
    if (snapshot != null) {
      ObjectStore.restore(snapshot);
      snapshot = null;
      synchronized (Transaction.class) {
        stack.remove(this);
        if (stack.isEmpty()) {
          stack = null;
        }
      }
    }
  }
}

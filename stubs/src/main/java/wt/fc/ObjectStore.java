package wt.fc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in of the host: the one in-memory store of the method server. It numbers what
 * it stores, keeps the objects themselves, and takes snapshots that a transaction restores on
 * rollback.
 */
public final class ObjectStore {

  private static final Map<ObjectIdentifier, Persistable> OBJECTS = new LinkedHashMap<ObjectIdentifier, Persistable>();
  private static long nextId = 1;

  private ObjectStore() {
  }

  public static synchronized Persistable put(Persistable object) {
    PersistInfo info = object.getPersistInfo();
    if (info.getObjectIdentifier() == null) {
      info.setObjectIdentifier(new ObjectIdentifier(object.getClass().getName(), nextId++));
    }
    OBJECTS.put(info.getObjectIdentifier(), object);
    return object;
  }

  public static synchronized Persistable get(ObjectIdentifier oid) throws ObjectNoLongerExistsException {
    Persistable object = oid == null ? null : OBJECTS.get(oid);
    if (object == null) {
      throw new ObjectNoLongerExistsException("Object no longer exists: " + oid);
    }
    return object;
  }

  public static synchronized boolean remove(Persistable object) {
    return OBJECTS.remove(object.getPersistInfo().getObjectIdentifier()) != null;
  }

  public static synchronized List<Persistable> getAll() {
    return new ArrayList<Persistable>(OBJECTS.values());
  }

  /**
   * A copy of an object, not yet stored.
   */
  public static Persistable copy(Persistable object) {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      out.writeObject(object);
      out.close();
      Persistable copy = (Persistable) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
      copy.getPersistInfo().setObjectIdentifier(null);
      return copy;
    } catch (Exception e) {
      throw new IllegalStateException("Unable to copy " + object, e);
    }
  }

  public static synchronized Map<ObjectIdentifier, Persistable> snapshot() {
    return new LinkedHashMap<ObjectIdentifier, Persistable>(OBJECTS);
  }

  public static synchronized void restore(Map<ObjectIdentifier, Persistable> snapshot) {
    OBJECTS.clear();
    OBJECTS.putAll(snapshot);
  }
}

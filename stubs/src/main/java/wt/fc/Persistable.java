package wt.fc;

/**
 * Stand-in of the host's persistent object: it holds the identifier the store gave it.
 */
public interface Persistable {

  PersistInfo getPersistInfo();
}

package wt.fc;

/**
 * Stand-in of the host's server-side persistence helper: its manager queries the store directly.
 */
public class PersistenceServerHelper {

  public static StandardPersistenceManager manager = new StandardPersistenceManager();
}

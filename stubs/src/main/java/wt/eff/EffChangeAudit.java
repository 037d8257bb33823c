package wt.eff;

import wt.fc.Persistable;
import wt.fc.WTObject;

/**
 * Stand-in of the host's audit record of an effectivity change, of the object it names.
 */
public class EffChangeAudit extends WTObject {

  private static final long serialVersionUID = 1L;

  private final Persistable changed;

  private EffChangeAudit(Persistable changed) {
    this.changed = changed;
  }

  public static EffChangeAudit newEffChangeAudit(Persistable changed) {
    return new EffChangeAudit(changed);
  }
}

package wt.enterprise;

import wt.admin.DomainAdministered;
import wt.fc.WTObject;
import wt.vc.wip.Workable;

/**
 * Stand-in of the host's base of numbered, named objects that are checked out and in. Each check
 * in makes the next iteration.
 */
public abstract class RevisionControlled extends WTObject implements Workable, DomainAdministered {

  private static final long serialVersionUID = 1L;

  private String number;
  private String name;
  private int iteration = 1;

  protected RevisionControlled(String number, String name) {
    this.number = number;
    this.name = name;
  }

  public String getNumber() {
    return number;
  }

  public String getName() {
    return name;
  }

  public int getIteration() {
    return iteration;
  }

  public void setIteration(int iteration) {
    this.iteration = iteration;
  }
}

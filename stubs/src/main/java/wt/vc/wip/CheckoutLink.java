package wt.vc.wip;

import java.io.Serializable;

/**
 * Stand-in of the host's link between a checked out object and its working copy.
 */
public class CheckoutLink implements Serializable {

  private static final long serialVersionUID = 1L;

  private final Workable original;
  private final Workable workingCopy;

  CheckoutLink(Workable original, Workable workingCopy) {
    this.original = original;
    this.workingCopy = workingCopy;
  }

  public Workable getWorkingCopy() {
    return workingCopy;
  }
}

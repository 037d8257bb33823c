package wt.fc.collections;

import java.io.Serializable;

/**
 * Stand-in of the host's options of a collection refresh. Delete action 1 drops the objects that
 * are gone from the refreshed collection; otherwise one that is gone fails the refresh.
 */
public class RefreshSpec implements Serializable {

  private static final long serialVersionUID = 1L;

  private int deleteAction;

  public void setDeleteAction(int deleteAction) {
    this.deleteAction = deleteAction;
  }

  public int getDeleteAction() {
    return deleteAction;
  }
}

package wt.folder;

import java.io.Serializable;

/**
 * Stand-in of the host's folder, here the folder of a user's checked out objects.
 */
public class Folder implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String name;

  public Folder(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}

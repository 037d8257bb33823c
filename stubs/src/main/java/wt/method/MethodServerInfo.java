package wt.method;

import java.io.Serializable;

/**
 * Stand-in of the host's description of a method server: here the one that runs in this JVM.
 */
public class MethodServerInfo implements Serializable {

  private static final long serialVersionUID = 1L;

  @Override
  public String toString() {
    return "method server in this JVM";
  }
}

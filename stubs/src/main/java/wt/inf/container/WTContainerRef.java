package wt.inf.container;

/**
 * Stand-in of the host's reference to a container.
 */
public class WTContainerRef {

  private final Object container;

  WTContainerRef(Object container) {
    this.container = container;
  }

  public Object getObject() {
    return container;
  }
}

package wt.util;

/**
 * Stand-in of the host's vetoed property change, which carries a {@link WTException}.
 */
public class WTPropertyVetoException extends Exception {

  private static final long serialVersionUID = 1L;

  private final WTException wte;

  public WTPropertyVetoException(WTException wte) {
    super(wte);
    this.wte = wte;
  }
}

package wt.util;

/**
 * Stand-in of the host's unchecked exception that carries a {@link WTException}.
 */
public class WTRuntimeException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  private final WTException wte;

  public WTRuntimeException(WTException wte) {
    super(wte);
    this.wte = wte;
  }
}

package wt.inf.container;

/**
 * Stand-in of the host's container helper: the reference to the site container.
 */
public class WTContainerHelper {

  private static final WTContainerRef EXCHANGE = new WTContainerRef(new ExchangeContainer());

  public static WTContainerRef getExchangeRef() {
    return EXCHANGE;
  }
}

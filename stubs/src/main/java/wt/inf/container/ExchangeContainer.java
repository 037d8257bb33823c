package wt.inf.container;

/**
 * Stand-in of the host's site container, whose context provider is the directory of its users.
 */
public class ExchangeContainer {

  public String getContextProvider() {
    return "directory";
  }
}

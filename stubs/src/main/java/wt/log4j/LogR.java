package wt.log4j;

import org.apache.log4j.Logger;

/**
 * Stand-in of the host's logger registry: log4j's own loggers.
 */
public class LogR {

  public static Logger getLogger(String name) {
    return Logger.getLogger(name);
  }
}

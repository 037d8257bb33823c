package wt.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in of the host's settings: wt.properties from the class path, where a system property of
 * the same name takes precedence. Paths of a machine, such as wt.home, come from system properties.
 */
public class WTProperties extends java.util.Properties {

  private static final long serialVersionUID = 1L;

  public static WTProperties getLocalProperties() throws IOException {
    WTProperties properties = new WTProperties();
    InputStream in = WTProperties.class.getResourceAsStream("/wt.properties");
    if (in != null) {
      try {
        properties.load(in);
      } finally {
        in.close();
      }
    }
    for (String name : System.getProperties().stringPropertyNames()) {
      properties.setProperty(name, System.getProperty(name));
    }
    return properties;
  }
}

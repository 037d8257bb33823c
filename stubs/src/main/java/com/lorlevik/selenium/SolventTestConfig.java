package com.lorlevik.selenium;

/**
 * Stand-in of the host's Selenium harness: its test settings. A setting is read plainly from the
 * system property of the same name; it is true only when that property is "true", ignoring case.
 */
public class SolventTestConfig {

  public static boolean getBoolean(String name) {
    return Boolean.getBoolean(name);
  }
}

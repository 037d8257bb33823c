package com.lorlevik.selenium;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the host's Selenium harness: a browser session. A session is open from its
 * constructor on and is kept in a static list until {@link #stopAll()} stops every open one.
 */
public class SeleniumSession {

  private static final List<SeleniumSession> openSessions = new ArrayList<SeleniumSession>();

  private boolean open = true;

  public SeleniumSession() {
    synchronized (openSessions) {
      openSessions.add(this);
    }
  }

  public boolean isOpen() {
    return open;
  }

  public static void stopAll() {
    synchronized (openSessions) {
      for (SeleniumSession session : openSessions) {
        session.open = false;
      }
      openSessions.clear();
    }
  }
}

package wt.session;

import wt.util.WTContext;

/**
 * Stand-in of the host's session context, kept in the current WTContext.
 */
public class SessionContext {

  private static final String KEY = SessionContext.class.getName();

  public static SessionContext getContext() {
    WTContext context = WTContext.getContext();
    synchronized (context) {
      SessionContext session = (SessionContext) context.get(KEY);
      if (session == null) {
        session = new SessionContext();
        context.put(KEY, session);
      }
      return session;
    }
  }
}

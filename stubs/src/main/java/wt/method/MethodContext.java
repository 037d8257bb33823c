package wt.method;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stand-in of the host's context of the call in progress in the method server. Feedback crosses a
 * Java serialization round trip, as it would from a remote server, and is then executed on the
 * calling side, with the server flag off.
 */
public class MethodContext {

  private static final ThreadLocal<MethodContext> CURRENT = new ThreadLocal<MethodContext>();

  public static MethodContext getContext() {
    return CURRENT.get();
  }

  static MethodContext enter() {
    MethodContext previous = CURRENT.get();
    CURRENT.set(new MethodContext());
    return previous;
  }

  static void leave(MethodContext previous) {
    CURRENT.set(previous);
  }

  public void sendFeedback(MethodFeedback feedback) {
    MethodFeedback received;
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      out.writeObject(feedback);
      out.close();
      ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
      received = (MethodFeedback) in.readObject();
    } catch (IOException e) {
      throw new RuntimeException("Unable to send feedback " + feedback, e);
    } catch (ClassNotFoundException e) {
      throw new RuntimeException("Unable to send feedback " + feedback, e);
    }
    boolean serverFlag = RemoteMethodServer.ServerFlag;
    RemoteMethodServer.ServerFlag = false;
    try {
      received.execute();
    } finally {
      RemoteMethodServer.ServerFlag = serverFlag;
    }
  }
}

package wt.method;

/**
 * Stand-in of the host's feedback: an object that a call in progress sends back to its caller,
 * where it is executed.
 */
public interface MethodFeedback {

  void execute();
}

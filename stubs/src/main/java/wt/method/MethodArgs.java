package wt.method;

/**
 * Stand-in of the host's description of one call to the method server, which the authenticator
 * endorses before the call runs.
 */
public class MethodArgs {

  public String targetClass;
  public String targetMethod;
  public Class<?>[] argTypes;
  public Object targetObject;
  public Object[] argObjects;
}

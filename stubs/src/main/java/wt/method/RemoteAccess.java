package wt.method;

/**
 * Stand-in of the host's marker for classes whose methods the method server may call by name.
 */
public interface RemoteAccess {
}

package wt.method;

/**
 * Stand-in of the host's proxy of a remote service, which names the interface it stands for.
 */
public interface RemoteAccessProxy {

  String getRemoteInterfaceName();
}

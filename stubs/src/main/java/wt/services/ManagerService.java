package wt.services;

import wt.util.WTException;

/**
 * Stand-in of the host's manager service: it gives the manager of a service interface.
 */
public interface ManagerService {

  Manager getManager(Class<?> managerClass) throws WTException;
}

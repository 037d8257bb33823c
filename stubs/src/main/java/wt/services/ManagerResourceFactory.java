package wt.services;

/**
 * Stand-in of the host's factory of the managers of a manager service.
 */
public interface ManagerResourceFactory {

  Manager getManager(Class managerClass) throws InstantiationException, IllegalAccessException;
}

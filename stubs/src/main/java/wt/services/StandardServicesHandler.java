package wt.services;

/**
 * Stand-in of the host's services handler, the hook that makes the manager service of the method
 * server.
 */
public class StandardServicesHandler {

  protected ManagerService getFactory() throws Exception {
    StandardManagerService service = new StandardManagerService();
    service.initialize();
    return service;
  }
}

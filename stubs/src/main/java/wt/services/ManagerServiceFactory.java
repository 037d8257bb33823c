package wt.services;

import wt.util.WTProperties;

/**
 * Stand-in of the host's source of the manager service. The services handler named by the setting
 * wt.method.services.handler (by default StandardServicesHandler) makes it once.
 */
public class ManagerServiceFactory {

  private static ManagerService service;

  public static synchronized ManagerService getDefault() {
    if (service == null) {
      try {
        String name = WTProperties.getLocalProperties().getProperty("wt.method.services.handler",
            StandardServicesHandler.class.getName());
        StandardServicesHandler handler = (StandardServicesHandler) Class.forName(name, true,
            Thread.currentThread().getContextClassLoader()).newInstance();
        service = handler.getFactory();
      } catch (Exception e) {
        throw new IllegalStateException("Unable to start the manager service", e);
      }
    }
    return service;
  }
}

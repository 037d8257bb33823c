package wt.services;

import wt.util.WTException;

/**
 * Stand-in of the host's standard manager service: its managers come from the factory that
 * {@link #createFactory()} makes when it is initialized.
 */
public class StandardManagerService implements ManagerService {

  private ManagerResourceFactory factory;

  protected StandardManagerService() {
  }

  public void initialize() throws WTException {
    factory = createFactory();
  }

  protected ManagerResourceFactory createFactory() throws WTException {
    return new StandardManagerFactory();
  }

  public Manager getManager(Class<?> managerClass) throws WTException {
    try {
      return factory.getManager(managerClass);
    } catch (InstantiationException e) {
      throw new WTException(e);
    } catch (IllegalAccessException e) {
      throw new WTException(e);
    }
  }
}

package wt.services;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of the host's standard manager factory: one manager per service interface, of the class
 * named Standard&lt;SimpleName&gt; in the interface's package.
 */
public class StandardManagerFactory implements ManagerResourceFactory {

  private final Map<Class<?>, Manager> managers = new HashMap<Class<?>, Manager>();

  public synchronized Manager getManager(Class managerClass) throws InstantiationException, IllegalAccessException {
    Manager manager = managers.get(managerClass);
    if (manager == null) {
      String name = managerClass.getPackage().getName() + ".Standard" + managerClass.getSimpleName();
      try {
        manager = (Manager) Class.forName(name, true, managerClass.getClassLoader()).newInstance();
      } catch (ClassNotFoundException e) {
        throw new InstantiationException("No manager class " + name);
      }
      managers.put(managerClass, manager);
    }
    return manager;
  }
}

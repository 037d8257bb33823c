package com.lorlevik.windchill.classproxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import wt.util.WTException;

/**
 * Stand-in of the host's class proxy: it reaches a static method of a class that may not be on
 * the class path, located by name and exact parameter types.
 */
public class ClassProxy {

  /**
   * Gives null when the class or the method is not there.
   */
  protected static Method locateMethod(String className, String methodName, Class<?>[] parameterTypes) {
    try {
      return Class.forName(className).getMethod(methodName, parameterTypes);
    } catch (ClassNotFoundException e) {
      return null;
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  /**
   * A missing method, or a failure of the method, whose InvocationTargetException is then the
   * nested throwable, becomes a WTException.
   */
  protected static Object invokeMethod(Method method, Object[] args) throws WTException {
    if (method == null) {
      throw new WTException("The method is not available");
    }
    try {
      return method.invoke(null, args);
    } catch (InvocationTargetException e) {
      throw new WTException(e);
    } catch (IllegalAccessException e) {
      throw new WTException(e);
    }
  }
}

package com.lorlevik.test.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Assert;

/**
 * Reads and writes private fields and calls private methods of an object, including the members
 * it inherits. getValue and invokeMethod report a missing member with a checked exception;
 * getValue2, setValue2 and the methods that take the parameter types report every problem with an
 * AssertionError.
 */
public class PrivilegedAccessor {

    /**
     * Gets the value of a field of an instance, looked up in its class and superclasses.
     *
     * @param instance the object holding the field
     * @param fieldName the name of the field
     * @return the value of the field
     */
    public static Object getValue(Object instance, String fieldName) throws IllegalAccessException,
            NoSuchFieldException {
        return getField(instance.getClass(), fieldName).get(instance);
    }

    /**
     * Calls a method with one argument, chosen by the argument's class.
     */
    public static Object invokeMethod(Object instance, String methodName, Object arg) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        return invokeMethod(instance, methodName, new Object[] { arg });
    }

    /**
     * Calls a method whose parameters accept the arguments, looked up in the class of the instance
     * and its superclasses.
     */
    public static Object invokeMethod(Object instance, String methodName, Object[] args) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        return getMethod(instance.getClass(), methodName, args).invoke(instance, args);
    }

    /**
     * Calls the method with the given parameter types. Every problem, including arrays of
     * different sizes, fails with an AssertionError.
     */
    public static Object invokeMethod(Object instance, String methodName, Class<?>[] classes, Object[] args) {
        Assert.assertEquals("The parameter types and the arguments differ in number.", classes.length, args.length);
        try {
            return getMethod(instance.getClass(), methodName, classes).invoke(instance, args);
        } catch (Exception e) {
            throw new AssertionError("Unable to invoke " + methodName + ": " + e, e);
        }
    }

    /**
     * The same as {@link #invokeMethod(Object, String, Class[], Object[])}.
     */
    public static Object invokeMethod2(Object instance, String methodName, Class<?>[] classes, Object[] args) {
        return invokeMethod(instance, methodName, classes, args);
    }

    /**
     * Gets the value of a field of an instance, or of a static field when given a Class. Every
     * problem fails with an AssertionError.
     */
    public static Object getValue2(Object instanceOrClass, String fieldName) {
        try {
            return getField(getTargetClass(instanceOrClass), fieldName).get(getTarget(instanceOrClass));
        } catch (Exception e) {
            throw new AssertionError("Unable to get " + fieldName + ": " + e, e);
        }
    }

    /**
     * Sets the value of a field of an instance, or of a static field when given a Class. Every
     * problem fails with an AssertionError.
     */
    public static void setValue2(Object instanceOrClass, String fieldName, Object value) {
        try {
            getField(getTargetClass(instanceOrClass), fieldName).set(getTarget(instanceOrClass), value);
        } catch (Exception e) {
            throw new AssertionError("Unable to set " + fieldName + ": " + e, e);
        }
    }

    private static Class<?> getTargetClass(Object instanceOrClass) {
        return instanceOrClass instanceof Class ? (Class<?>) instanceOrClass : instanceOrClass.getClass();
    }

    private static Object getTarget(Object instanceOrClass) {
        return instanceOrClass instanceof Class ? null : instanceOrClass;
    }

    private static Field getField(Class<?> c, String fieldName) throws NoSuchFieldException {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field field = k.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(fieldName);
    }

    private static Method getMethod(Class<?> c, String methodName, Class<?>[] classes) throws NoSuchMethodException {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Method method = k.getDeclaredMethod(methodName, classes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(methodName);
    }

    /**
     * Finds a method whose parameters accept the arguments; a null argument fits any reference
     * type.
     */
    private static Method getMethod(Class<?> c, String methodName, Object[] args) throws NoSuchMethodException {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Method method : k.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(methodName);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null ? types[i].isPrimitive() : !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}

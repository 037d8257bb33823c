package com.lorlevik.test.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides access to the private API of a class.
 * 
 * An Access Wrangler creates a context for a class so that, when creating new
 * instances of the class or making method calls, those instances or methods are
 * treated as if they're called from within the class's own scope. This gives
 * the caller access to private members that are difficult to trigger any other
 * way.
 * 
 * Access wranglers are managed as singletons so that each class only has one
 * AccessWrangler associated with it, enabling code to "own" it.
 * 
 * Example:
 * <pre>
 * // get an access wrangler for the class of interest
 * AccessWrangler&lt;MyClass&gt; mc = AccessWrangler.getInstance(MyClass.class);
 * 
 * // call a static method; a bare null would be taken as the argument types
 * mc.invoke("aStaticMethod", (MyClass) null, "an arg");
 * 
 * // create a new instance
 * MyClass c = mc.newInstance("another arg");
 * 
 * // call a private instance method and a private void method
 * mc.invoke("aMethod", c, 1);
 * mc.invoke("aVoidMethod", c);
 * 
 * // get a private variable
 * Foo f = (Foo) mc.get("foo", c);
 * 
 * // set a private variable
 * mc.set("foo", c, f2);
 * </pre>
 * 
 */
public class AccessWrangler<T> {

	/**
	 * One wrangler per target class. Entries are added on first request and never removed.
	 */
	private static final Map<Class<?>,AccessWrangler<?>> WRANGLERS = new HashMap<Class<?>,AccessWrangler<?>>();
	
	private Class<T> target;
	
	/**
	 * Get the classes for the given objects.
	 * 
	 * @param o the objects
	 * @return null if array is null, else array of classes.
	 */
	public static Class<?>[] argTypes(Object[] o) {
		// Null is returned as null. The reflective lookups read a null type array as no
		// parameters, so a null args array selects the no-argument constructor or method.
		if (o == null)
			return null;
		
		Class<?>[] types = new Class<?>[o.length];
		
		for (int i = 0; i < o.length; i++) {
			// Uses each argument's runtime class, not a parameter type. An Integer argument
			// therefore matches only an Integer parameter, not int, Number or Object. A null
			// element throws NullPointerException.
			types[i] = o[i].getClass();
		}
		
		return types;
	}
	
	private AccessWrangler(Class<T> cls) {
		this.target = cls;
	}
	
	/**
	 * Get (possibly create) the AccessWrangler to use for the specified class.
	 * 
	 * @see AccessWrangler
	 * 
	 * @param cls the target class
	 * @return the AccessWrangler for the class
	 */
	@SuppressWarnings("unchecked")
	public static <U> AccessWrangler<U> getInstance(Class<U> cls) {
		// A given Class always maps to the wrangler created for it, so this unchecked cast yields
		// the matching type.
		AccessWrangler<U> instance = (AccessWrangler<U>) WRANGLERS.get(cls);
		
		if (instance == null) {
			instance = new AccessWrangler<U>(cls);
			WRANGLERS.put(cls, instance);
		}
		
		return instance;
	}
	
	/**
	 * Instantiate a new instance of the target class with the provided
	 * arguments. Types are matched automatically.
	 * 
	 * @param args
	 * @return new instance of the target class
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws InstantiationException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	public T newInstance(Object... args) throws NoSuchMethodException,
			SecurityException, InstantiationException, IllegalArgumentException,
			InvocationTargetException {
		return newInstance(argTypes(args), args);
	}
	
	/**
	 * Instantiate a new instance of the target class with the provided
	 * arguments. Arguments must match argTypes exactly.
	 * 
	 * @param argTypes
	 * @param args
	 * @return new instance of the target class
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws InstantiationException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	public T newInstance(Class<?>[] argTypes, Object... args) 
			throws NoSuchMethodException, SecurityException, 
			InstantiationException, IllegalArgumentException, 
			InvocationTargetException {
		
		try {
			// setAccessible has already been called, so IllegalAccessException is wrapped as
			// unchecked to keep it out of the signature.
			return getAccessibleConstructor(argTypes).newInstance(args);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Call a target method on an existing instance with the provided arguments.
	 * Types are matched automatically. Use a null cast to the target type for a
	 * static method, as a bare null selects the overload that takes argument types.
	 * 
	 * @param methodName
	 * @param target
	 * @param args
	 * @return return value of method, or null if a void method
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	public Object invoke(String methodName, Object target, Object... args)
			throws NoSuchMethodException, SecurityException,
			IllegalArgumentException, InvocationTargetException {
		
		return invoke(methodName, argTypes(args), target, args);
	}
	
	/**
	 * Call a target method on an existing instance with the provided arguments.
	 * Argument types must match argTypes exactly. Use null for a static method.
	 * 
	 * @param methodName
	 * @param argTypes
	 * @param target
	 * @param args
	 * @return return value of method, or null if a void method
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	public Object invoke(String methodName, Class<?>[] argTypes, Object target, Object... args)
			throws NoSuchMethodException, SecurityException,
			IllegalArgumentException, InvocationTargetException {
		
		try {
			// Pass a null target only for static methods; Method.invoke throws
			// NullPointerException for an instance method with a null target.
			return getAccessibleMethod(methodName, argTypes).invoke(target, args);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	public Object get(String name, Object target) throws NoSuchFieldException,
			SecurityException, IllegalArgumentException {
		
		try {
			return getAccessibleField(name).get(target);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	public void set(String name, Object target, Object value)
			throws NoSuchFieldException, SecurityException,
			IllegalArgumentException {
		
		try {
			getAccessibleField(name).set(target, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	private Constructor<T> getAccessibleConstructor(Class<?>[] argTypes)
			throws NoSuchMethodException, SecurityException {
		
		// getDeclared* searches only the target class itself, never its superclasses, so inherited
		// members cannot be reached through this wrangler.
		Constructor<T> c = target.getDeclaredConstructor(argTypes);
		// Access is granted again on every call because nothing is cached.
		c.setAccessible(true);
		return c;
	}
	
	private Method getAccessibleMethod(String name, Class<?>[] argTypes) 
			throws NoSuchMethodException, SecurityException {
		
		Method m = target.getDeclaredMethod(name, argTypes);
		m.setAccessible(true);
		return m;
	}
	
	private Field getAccessibleField(String name) throws NoSuchFieldException,
			SecurityException {
		
		Field f = target.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
	
}

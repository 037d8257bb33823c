package com.lorlevik.test.remote;

import wt.method.RemoteMethodServer;

/**
 * To {@link MethodServerStub#enable() enable} a <code>MethodServerStub</code>, 
 * specify method server proxies which will respond to remote method requests. 
 * These method server proxies will be used instead of those already registered with the method servlet context.
 * The stub will be available once {@link MethodServerStub#enable() enabled} until it is {@link MethodServerStub#disable() disabled}. 
 * Note: The newly added method server proxies and the disabling of existing {@link MethodServerStub}s will have
 * no impact on {@link MethodServerStub}s which were already in effect prior (ie. lexically prior) to enable() being invoked 
 * on the current MethodServerStub. See test cases in {@link RemoteServerStubTestIntegration} for some examples.
 * <p>
 * Once in effect, this stub's method server proxies are used by the remote methods framework.
 * Upon disabling the stub, any previous remote method server proxies in effect during the enable()
 * of the stub being disabled will once again be used (or if method server stubs weren't in effect
 * at the time, the actual, i.e. non-proxied, method server will be used again).
 */
public interface MethodServerStub
{
	/**
	 * Adds a proxy for a new class specified in the first argument.
	 * Subsequent invocations of remote or local methods defined on the specified class will be invoked on the specified proxy.
	 * @param methodClass The class to proxy.
	 * @param methodObject The object to which to proxy.
	 */
	public abstract void addProxy(Class<?> methodClass, Object methodObject);

	/**
	 * Removes the proxy specified by the argument from the set of proxies.
	 * Subsequent method invocations on the specified proxy will revert to their default behavior (ie. created and invoked on the actual, server method server).
	 * @param methodClass The class whose proxy to remove.
	 */
	public abstract void removeProxy(Class<?> methodClass);

	/**
	 * Determines whether a proxy for the specified class exists.
	 * @param proxyClass The class to proxy.
	 */
	public abstract boolean isProxied(Class<?> proxyClass);

	/**
	 * Determines whether the MethodServerStub is enabled.
	 * A disabled MethodServerStub will not proxy calls.
	 * @return If the stub's proxies are in use by the remote methods framework.
	 */
	public abstract boolean isEnabled();

	/**
	 * Enables the MethodServerStub.
	 * A disabled MethodServerStub will not proxy calls.
	 * An enabled MethodServerStub will be used by methods invoked on proxied classes – see addProxy().
	 * <p>
	 * If this MethodServerStub is already enabled, calling this method has no effect.
	 * Otherwise, this MethodServerStub becomes enabled.
	 * </p>
	 * In all cases, make additional call to {@link #disable()} to restore back to original - enabled or disabled status.
	 * See methods' behavior described above.
	 */
	public abstract void enable();

	/**
	 * Disables the MethodServerStub.
	 * Calling disable() when already disabled has no effect.
	 * Once disabled via this stub's disable(), if the enable() method was invoked earlier on the same (this) stub, 
	 * remain in enabled status to effectively restore back to previously enabled status -- see details and test cases in 
	 * {@link RemoteServerStubTestIntegration} for some thorough examples.
	 * A disabled MethodServerStub will not proxy calls.
	 */
	public abstract void disable();

	/**
	 * Retrieves an integer count of the number of times the stub intercepted an attempted method invocation.
	 * <p>
	 * This count reflects the stub invocations that occurred only between this stub's enable() and disable() – before this stub is disabled;
	 * It no longer tallies when this stub is disabled.
	 * </p>
	 */
	public abstract int getInvocationCount();

	/**
	 * Retrieves an instance of <code>RemoteMethodServer</code> co-located on
	 * the server machine.
	 */
	public abstract RemoteMethodServer getMethodServer();

	/**
	 * Returns if this server stub is set for automatic scanning of the calling test class for @ServerProxy annotations.
	 * @return true if automatic is enabled.
	 */
	public abstract boolean isAutoProxy();

	/**
	 * Sets whether this server stub will automatically proxy all the classes defined in an invoking test class's @ServerProxy annotations.
	 * @param autoProxy
	 */
	public abstract void setAutoProxy(boolean autoProxy);

}

package com.lorlevik.test.remote;

/**
 * Indicates that a MethodServer was not found. This is meant to be a runtime exception
 * so that consumers of a MethodServerStub do not need to be aware of its existence.
 */
public class NoMethodServerException extends RuntimeException
{
	/**
	 * Fixed serial version; change it only when the serialized form changes.
	 */
	private static final long serialVersionUID = 1L;

	public NoMethodServerException()
	{
		super();
	}

	public NoMethodServerException(String message)
	{
		super(message);
	}

	public NoMethodServerException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public NoMethodServerException(Throwable cause)
	{
		super(cause);
	}
}

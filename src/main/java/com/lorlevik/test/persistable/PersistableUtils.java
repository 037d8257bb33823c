/*
 * Hands tests a new RemotePersistableHelper, whose constructor is package-private.
 */
package com.lorlevik.test.persistable;

public class PersistableUtils {

	public static PersistableHelper newRemotePersistableHelper() {
		return new RemotePersistableHelper();
	}
}

package com.lorlevik.test.util;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

import org.apache.log4j.Logger;

import wt.load.LoadFromFileClassProxy;
import wt.log4j.LogR;
import wt.session.SessionHelper;
import wt.util.WTException;

/**
 * Load data helper.
 * 
 *
 */
public class LoadDataHelper {
	
	/** The root of the Windchill installation. */
	private static final String WT_HOME = ViewUtil.getWtHome();

	private static final Logger log = LogR.getLogger(LoadDataHelper.class.getName());
	
	/**
	 * Loads into the root container path "/".
	 */
	public static void loadFile(String file) throws WTException {
		loadFile(file, "/");
	}
	
	
	public static void loadFile(String file, String containerPath) throws WTException {
		try {
			File loadFile = getFileFromRelativePath(file);
			log.info("Loading from load file: " + loadFile.getAbsolutePath());
			Hashtable values = new Hashtable();
			String user = SessionHelper.manager.getPrincipal().getName();

			// Sent with the load as the container path; the caller's value goes through unchanged.
			values.put("CONT_PATH", containerPath);
			LoadFromFileClassProxy.doFileImport(loadFile.getAbsolutePath(), null, null,
				null, null, user, values);
		}
		catch (WTException wte) {
			// The original exception is logged in extractNested before the unwrapped one is
			// thrown.
			throw extractNested(wte);
	
		}
		
	}

	public static void loadFileSet(String file) throws WTException {
		try {
			String[] arguments = new String[] {"-UNATTENDED", "-NOSERVERSTOP", "CUSTOMLOAD", "-NOEXIT"};
			File loadFile = getFileFromRelativePath(file);
			log.info("Loading from load fileset: " + loadFile.getAbsolutePath());
			LoadFromFileClassProxy.doLoadFileSet(loadFile.getAbsolutePath(), "", arguments);
		}
		catch (WTException wte) {
			throw extractNested(wte);
	
		}
		
	}
	
	/**
	 * Always resolved under WT_HOME/loadFiles, so "parts/a.xml" becomes WT_HOME +
	 * "/loadFiles/parts/a.xml".
	 */
	private static File getFileFromRelativePath(String relativePath) {
		return new File(WT_HOME + "/loadFiles/" + relativePath);
	}
	
	
	/**
	 * Extracts the nested {@code WTException} object from the given {@code WTException}
	 * when the given object contains the MS version of the error.
     * 
     * @param   error   the parent exception
	 * 
	 * @return  the nested exception
	 */
	private static WTException extractNested(WTException error) {
		// Logged before unwrapping, so the log keeps the full outer chain that the returned
		// exception may drop.
		log.error("Error loading file, check Method Server log for details.", error);
		
		// the MS version has double wrapped exceptions
		Throwable t = error.getNestedThrowable();
		// Only an InvocationTargetException nested one level down is unwrapped. A WTException
		// cause is returned as is, any other cause is wrapped, and a null cause falls through to
		// the original error.
		if (t instanceof InvocationTargetException) {
			InvocationTargetException ite = (InvocationTargetException)t;
			Throwable cause = ite.getCause();
			if (cause instanceof WTException) {
				return (WTException)cause;
			}
			else if (cause != null) {
				return new WTException(cause);
			}
		}
		
		return error;
	}
}

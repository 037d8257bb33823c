package com.lorlevik.test.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

import junit.framework.AssertionFailedError;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.PersistenceServerHelper;
import wt.fc.QueryResult;
import wt.load.LoadFromFileClassProxy;
import wt.method.RemoteAccess;
import wt.method.RemoteMethodServer;
import wt.pds.StatementSpec;
import wt.query.ClassTableExpression;
import wt.query.KeywordExpression;
import wt.query.QuerySpec;
import wt.query.SQLFunction;
import wt.query.SearchCondition;
import wt.session.SessionHelper;
import wt.util.WTException;

/**
 * RemoteAccess lets the method server invoke getObjectCount by name from doQueryOnServer.
 */
public class ModuleHelper implements RemoteAccess {

    /**
     * The root directory of the module being tested, relative to the
     * WorkingView root.
     */
    private final String moduleRoot;

    /**
     * The user's build properties for this module. This is only loaded when
     * getUserBuildProperty is called.
     */
    private Properties userBuildProps;

    /**
     * Indicates a Windows-style file system (i.e.: "\")
     */
    private static final String WINDOWS_FS = "\\";

    /**
     * Indicates a UNIX-style file system (i.e.: "/")
     */
    private static final String UNIX_FS = "/";

    /**
     * Only constructor.
     */
    public ModuleHelper(String moduleRoot) {
        this.moduleRoot = moduleRoot;
    }

    /**
     * Gets the root of the Windchill src library. This method will return the
     * same directory as ViewUtil.getWtSrcRoot, but as a File object.
     *
     * @return      the Windchill src library root
     */
    public static File getWtSrcRoot() {
        return new File(ViewUtil.getWtSrcRoot());
    }

    /**
     * Gets the root of the WorkingView. This method will return the same
     * directory as ViewUtil.getWtViewRoot, but as a File object.
     *
     * @return      the WorkingView root
     */
    public static File getWtViewRoot() {
        return new File(ViewUtil.getWtViewRoot());
    }

    /**
     * Gets the root directory of the module being tested as a File
     * object.
     *
     * @return      the module root
     */
    public File getModuleRoot() {
        return new File(getWtViewRoot(), moduleRoot);
    }

    /**
     * Gets the src root of the module being tested, as a File object.
     *
     * @return      the module src root
     */
    public File getSrcRoot() {
        return new File(getModuleRoot(), "src");
    }

	/**
	 * Gets the src_test root of the module being tested, as a File object.
	 * 
	 * @return the module src_test root
	 */
	public File getSrcTestRoot() {
		return new File(getModuleRoot(), "src_test");
	}

    /**
     * Gets the src_web root of the module being tested, as a File object.
     *
     * @return      the module src_web root
     */
	public File getSrcWebRoot() {
		return new File(getModuleRoot(), "src_web");
	}

    /**
     * Loads the build properties from user.build.properties for this module.
     * This method is called when a test for a particular property is called
     * the first time. If the file is not found, the properties are left
     * empty.
     */
    private void loadUserBuildProperties() {
        FileInputStream inStream = null;
        File userPropsFile = null;

        try {
        	// The field is created before the file is opened, so a missing file leaves it empty but
        	// not null, and later lookups do not retry.
        	userBuildProps = new Properties();
			File srcTestRoot = getSrcTestRoot();
			userPropsFile = new File(srcTestRoot, "user.build.properties");
			inStream = new FileInputStream(userPropsFile);
			userBuildProps.load(inStream);
		} catch(AssertionFailedError afe) {
			//This was an unexpected failure
			System.out.println(afe.getLocalizedMessage());
		} catch (FileNotFoundException fnfe) {
            // A missing file is not fatal; every lookup then returns null.
            StringBuilder buf = new StringBuilder("Cannot find file '");
            buf.append(userPropsFile);
            buf.append("'.  This is usually ok.  Some tests may not run.");
            System.out.println(buf.toString());
        } catch (IOException ioe) {
            ioe.printStackTrace();    // This shouldn't happen.
        } finally {
            close(inStream);
            inStream = null;        // Help the garbage collector.
        }
	}

    /**
     * Gets the user build property associated with the key. On the first
     * call of this method, the user build properties are loaded from the
     * "user.build.properties" file.
     *
     * @param   key   the key associated with a property
     *
     * @return  the value of the user property, if defined; null, otherwise
     */
    public String getUserBuildProperty(String key) {
        // Loads at most once while userBuildProps stays non-null.
        if (userBuildProps == null) {
            loadUserBuildProperties();
        }
        return userBuildProps.getProperty(key);
    }

    /**
     * Indicates whether or not the file tests are enabled. This method
     * checks the user build property, "filetests.enabled."
     *
     * @return  true, if the tests are enabled; false, otherwise
     */
    public boolean areFileTestsEnabled() {
        // A missing property gives Boolean.valueOf(null), which is false. Only "true" in any
        // letter case enables the tests.
        return Boolean.valueOf(getUserBuildProperty("filetests.enabled")).booleanValue();
    }

	/**
	 * Replaces all instances of the non-platform file separator (either
	 * "/" for a Windows platform, or "\" for a UNIX-like platform) with the
	 * platform file separator (either "\" for a Windows platform, or "/" for
     * a UNIX-like platform).
     *
     * @param   originalPath    the original file path
     *
     * @return  the new file path
     */
    public static String replaceFileSeparator(String originalPath) {
        // Both separators are mapped, so on UNIX "a\\b/c" becomes "a/b/c".
        return originalPath.replace(WINDOWS_FS, File.separator)
                           .replace(UNIX_FS, File.separator);
	}

	// Generic helper methods

	public static void copyDirectory(File srcDir, File dstDir) throws IOException {
		// A non-directory source is copied as a single file, so the method also works on plain
		// files.
		if (srcDir.isDirectory()) {
			if (!dstDir.exists()) {
				// mkdir creates one level only, so the parent of dstDir must already exist. On
				// failure the copy stops with an IOException.
				if (!dstDir.mkdir()) {
					throw new IOException("Could not create directory: " + dstDir);
				}
			}

			String[] children = srcDir.list();

			for (String child : children) {
				copyDirectory(new File(srcDir, child), new File(dstDir, child));
			}
		}
		else {
			copyFile(srcDir, dstDir);
		}
	}

	public static void copyFile(File srcFile, File dstFile) throws IOException {

		InputStream in = null;
		OutputStream out = null;

		try {
			in = new FileInputStream(srcFile);
			// An existing destination file is truncated and overwritten.
			out = new FileOutputStream(dstFile);
			byte[] buffer = new byte[1024];

			int numBytes;
			// read returns -1 at end of stream, which ends the loop.
			while ((numBytes = in.read(buffer)) > 0) {
				out.write(buffer, 0, numBytes);
			}
		}
		finally {
			// close swallows IOException, so out is still closed if closing in fails.
			close(in);
			in = null;
			close(out);
			out = null;
		}
	}

	/**
	 * Closes the given input stream.
	 * 
	 * @param stream
	 *            the stream
	 */
	private static void close(InputStream stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the given output stream.
	 * 
	 * @param stream
	 *            the stream
	 */
	private static void close(OutputStream stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * Recursively deletes all of the children of a directory and the
     * directory itself. This method also deletes the file, if called
     * on a file.
     *
     * @param   dir     the directory or file to delete
     *
     * @return true, if the file or the directory's contents and itself is
     *         deleted successfully; false, if an error occurred during the
     *         deletion of the directory or one of its children
     */
    public static boolean deleteDir(File dir) {
        // Children go first because File.delete fails on a non-empty directory.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String child: children) {
                boolean success = deleteDir(new File(dir, child));
                // Stops at the first failure, leaving the remaining children in place.
                if (!success) {
                    return false;
                }
            }
        }
        // Returns false for a path that does not exist.
        return dir.delete();
    }

	/**
	 * Handles a load of a xml file.
	 * 
	 * @param file
	 *            the load file name
	 * @param contPath
	 *            the container path
	 * @deprecated    use {@link LoadDataHelper#loadFile(String, String)}
	 * @throws WTException
	 */
	@Deprecated
	public static void doLoad(String file, String contPath) throws WTException {
		String userDirectoryOverride = null;
		String masterDirectoryOverride = null;
		String sessionUserName = SessionHelper.manager.getPrincipal().getName();
		Hashtable overrides = new Hashtable(10);

		// A null contPath leaves out the CONT_PATH key entirely.
		if (contPath != null) {
			overrides.put("CONT_PATH", contPath);
		}

		// Unlike LoadDataHelper, the file name is passed as given and is not resolved under
		// loadFiles.
		LoadFromFileClassProxy.doFileLoad(file, userDirectoryOverride,
				masterDirectoryOverride, sessionUserName, overrides);
	}

    /**
     * Gets a persisted Windchill object from the database based on the given
     * criterion.
     *
     * @param   objectType      the type of Windchill object to search for
     * @param   propertyName    the property name of the desired object
     * @param   value           the property value of the desired object
     *
     * @return  the object, if found; null, otherwise
     *
     * @throws  WTException    when an error occurs when searching for the object
     */
    public static Persistable getObject(Class<? extends Persistable> objectType,
            String propertyName, String value) throws WTException {

        Persistable result = null;
        QuerySpec qSpec = new QuerySpec();
        // true selects the object itself; idx ties the condition below to this class.
        int idx = qSpec.appendClassList(objectType, true);
        qSpec.appendWhere(new SearchCondition(objectType, propertyName, SearchCondition.EQUAL, value), new int[] { idx });
        QueryResult qResult = PersistenceHelper.manager.find((StatementSpec) qSpec);
        while (qResult.hasMoreElements()) {
            // Each row holds one entry per class in the list, so index 0 is the objectType
            // instance.
            Persistable[] row = (Persistable[]) qResult.nextElement();
            result = row[0];
            break; // only interested in the first instance
        }
        return result;
    }

    /**
     * Returns true if an object matching the given criterion exists in the database.

     * @param objectType
     * @param propertyName
     * @param value
     * @return
     * @throws WTException
     */
     public static boolean isObjectLoaded(Class<? extends Persistable> objectType,
            String propertyName, String value) throws WTException {
    
        return doQueryOnServer(objectType, propertyName, value);

    }
    
    /**
     * True inside the method server, where the count query runs directly.
     */
    private static final boolean SERVER = RemoteMethodServer.ServerFlag;

	/**
     * Executes a query on the server.
     * 
     * @param   objectType      the type of Windchill object to search for
     * @param   propertyName    the property name of the desired object
     * @param   value           the property value of the desired object
     * 
     * @return true if there is an object in the db that match the search criteria
     * 
	 * @throws WTException
	 */
	public static boolean doQueryOnServer(Class<? extends Persistable> objectType,
			String propertyName, String value) throws WTException {
		if (SERVER) {
			return getObjectCount(objectType, propertyName, value) > 0;
        }
		RemoteMethodServer methodServer = RemoteMethodServer.getDefault();
		// The method name and these parameter types must match getObjectCount exactly. A rename or
		// signature change fails only at run time.
		Class[] paramTypes = new Class[] { Class.class, String.class, String.class };
		Object[] paramValues = new Object[] { objectType, propertyName, value };
		try {
			// The int return value comes back boxed as an Integer.
			return ((Integer) methodServer.invoke("getObjectCount", 
                ModuleHelper.class.getName(), null, paramTypes, paramValues))
                    .intValue() > 0;
		}
		catch (RemoteException re) {
			re.printStackTrace();
			throw new WTException(re);
		} 
		catch (InvocationTargetException ite) {
			ite.printStackTrace();
			throw new WTException(ite);
		}
	}

	/**
	 * Performs a query on the server. This method must not be called directly.
	 * Use the {@link #isObjectLoaded(Class, String, String)} method instead.
	 * 
	 * @param objectType
	 * 
	 * @param propertyName
	 * 
	 * @param value
	 * 
	 * @return the query result size
	 * 
	 * @throws WTException
	 */
	@SuppressWarnings("boxing")
    public static int getObjectCount(Class<? extends Persistable> objectType,
			String propertyName, String value) throws WTException {

		QuerySpec qSpec = new QuerySpec();
		qSpec.appendFrom(new ClassTableExpression(objectType));
		// Index 0 refers to the table added by appendFrom.
		qSpec.appendWhere(new SearchCondition(objectType, propertyName, SearchCondition.EQUAL,
					value), new int[] { 0 });
		qSpec.appendSelect(SQLFunction.newSQLFunction("COUNT",
				KeywordExpression.Keyword.COLUMN_WILDCARD.newKeywordExpression()), false);
		qSpec.setAdvancedQueryEnabled(true);

		// Server-side API, which is why client calls go through doQueryOnServer.
		QueryResult result = PersistenceServerHelper.manager.query(qSpec);
        Object[] resultArray = (Object[]) result.nextElement();
        // COUNT yields exactly one row; the cast assumes the value arrives as a BigDecimal.
        BigDecimal count = (BigDecimal) resultArray[0];
		return count.intValue();
	}
}

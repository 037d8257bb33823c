package com.lorlevik.test.util;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.junit.Assert;

import wt.log4j.LogR;
import wt.util.WTProperties;

/**
 * Helps with resolving view-related information from within a test.
 */
public class ViewUtil {
    private static final Logger logger = LogR.getLogger(ViewUtil.class.getName());
    /**
     * Cached after the first non-null result. A null result is looked up again on every call.
     */
    private static String wtHome;
    private static String wtSrcRoot;
    private static String wtViewRoot;

    /**
     * Resolves the path for wt.home.
     * 
     * @return the path of wt.home.
     */
    public static String getWtHome() {
        if (wtHome == null) {
            try {
                WTProperties localProperties = WTProperties.getLocalProperties();
                // On IOException, Assert.fail throws an AssertionError, so a missing properties
                // file aborts the calling test.
                wtHome = localProperties.getProperty("wt.home");
            } catch (IOException e) {
                e.printStackTrace();
                Assert.fail(e.getLocalizedMessage());
            }
            
            if (logger.isDebugEnabled()) {
                logger.debug("wtHome is '" + wtHome + "'.");
            }
        }
        
        return wtHome;
    }
    

    /**
     * Resolves the path for the source root.
     * It resolves the <code>wt_srcroot</code> variable. If it points to nothing,
     * it defaults to the <code>wt.home</code> directory.
     * 
     * @return the path of wt_srcroot.
     */
    public static String getWtSrcRoot() {
        if (wtSrcRoot==null) {
            // The environment variable takes precedence over wt.home.
            wtSrcRoot = System.getenv("wt_srcroot");
            
            if (wtSrcRoot==null) {
                wtSrcRoot = getWtHome();
            }
            
            if (logger.isDebugEnabled()) {
                logger.debug("wtSrcRoot is '" + wtSrcRoot + "'.");
            }
        }
        
        return wtSrcRoot;
    }
    
    
    /**
     * Resolves the path for the view root.
     * Resolves the <code>wt_viewroot</code> variable. If it points to nothing,
     * it defaults to <code>getWtHome().getParent()</code>.
     * 
     * @return the path of the view root.
     */
    public static String getWtViewRoot() {
        if (wtViewRoot==null) {        
            wtViewRoot = System.getenv("wt_viewroot");
            
            if (wtViewRoot==null) {
                // For example, wt.home "/a/b/home" gives the view root "/a/b". getParent returns
                // null for a path with no parent.
                wtViewRoot = new File(getWtHome()).getParent();
            }
                                
            if (logger.isDebugEnabled()) {
                logger.debug("wtViewRoot is '" + wtViewRoot + "'.");
            }
        }
        
        return wtViewRoot;
    }
    

    /**
     * Returns the location of some test resources.
     * Automatically corrects the file separator to the one of the current platform.
     * 
     * @param baseDir The starting directory. This is usually a subproject.
     * @return The location of some test resources.
     */
    public static String getSrcTest(String baseDir) {
        // For example, view root "C:/v" and baseDir "core" give "C:\v\core\src_test" on Windows
        // and "C:/v/core/src_test" elsewhere.
        return replaceFileSeparator(getWtViewRoot() + "/" + baseDir + "/src_test");
    }

    /**
     * Replaces both '/' and '\' with the current file separator.
     * 
     * @param path The path to convert to a standard one.
     * @return a valid path using the current file separator character.
     */
    public static String replaceFileSeparator(String path) {
        // Both kinds of separator are normalised, so mixed input such as "a\b/c" becomes a single
        // style.
        return path.replace("/", File.separator).replace("\\", File.separator);
    }

}

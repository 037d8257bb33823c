/*
 * Forwards three static calls to the like-named methods of wt.load.LoadFromFile through reflective
 * Method handles. Each public wrapper packs its arguments, in declared order, into an Object array
 * and hands it to the inherited invokeMethod with the matching handle. The handles are filled by
 * the static block before any wrapper can be reached.
 */
package wt.load;

import com.lorlevik.windchill.classproxy.ClassProxy;

import java.lang.reflect.Method;
import java.util.Hashtable;

import wt.util.WTException;

public class LoadFromFileClassProxy extends ClassProxy
{
    static public void doFileLoad(String path, String userDirectory, String masterDirectory, String user, Hashtable overrides)
        throws WTException
    {
        invokeMethod(doFileLoad, new Object[]{path, userDirectory, masterDirectory, user, overrides});
    }

    static public Method doFileLoad = null;
    
    
    static public void doLoadFileSet(String path, String filename, String[] arguments)
        throws WTException
    {
        invokeMethod(doLoadFileSet, new Object[]{path, filename, arguments});
    }

    /**
     * Public and non-final, so the handle can be replaced; it stays null until initMethods assigns
     * it.
     */
    static public Method doLoadFileSet = null;
    
    
    static public void doFileImport(String filePath, String filename, String itemType, String revision, String format, String user, Hashtable values)
        throws WTException
    {
        invokeMethod(doFileImport, new Object[]{filePath, filename, itemType, revision, format, user, values});
    }

    static public Method doFileImport = null;
    

    static 
    {
        initMethods();    
    }
    
    /**
     * Looks up each target by class name, method name and exact parameter types; the types must
     * match the target's signature for the lookup to succeed.
     */
    protected static boolean initMethods()
    {
        doFileLoad = locateMethod("wt.load.LoadFromFile", "doFileLoad", new Class[]{String.class, String.class, String.class, String.class, Hashtable.class});
        // The String[] parameter type is taken from the class of an empty array.
        doLoadFileSet = locateMethod("wt.load.LoadFromFile", "doLoadFileSet", new Class[]{String.class, String.class, (new String[0]).getClass()});
        doFileImport = locateMethod("wt.load.LoadFromFile", "doFileImport", new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, Hashtable.class});
        return true;
    }
}

package wt.util.resource;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Assert;
import org.junit.Test;

/**
 * Extend this class to test ResourceBundles.
 * 
 * The contents of the resource bundles for all
 * specified locales is gotten and its contents
 * are read. This implicitly, in a broad manner,
 * tests that the resource bundle contents are OK.
 * 
 * To use this class:
 * - Extend it, initializing 'baseName' in the constructor
 *      with the name of the resource bundle.
 *      e.g. public class MyResourceBundleTestCase
 *              extends ResourceBundleTestCase {
 *          public MyResourceBundleTestCase() {
 *              super() ;
 *              setBaseName( "wt.pefs.EntryResource" );
 *          }
 *      }
 * 
 *      The default locale and the following locales
 *      are tested:
 *      en, en-GB, en-US, ja
 * 
 *      You can override this default list of locales by
 *      overriding initTestLocales, or just passing
 *      in the proper List as in:
 * 
 *     // List of test locales
 *     List locs = new ArrayList();
 *     locs.add( new Locale( "en" ) );
 *     locs.add( new Locale( "ja" ) );
 *     super.setLocales( locs );
 * 
 *     The multiple strategies of changing the list are useful
 *     for derived classes which vary the testing environment.
 *     
 * - Make the extending class run as a JUnit test case, by giving
 *      the extending class a name like xxxTest
 *      e.g. MyResourceBundleTestCaseTest
 */
public class ResourceBundleTestCase  {

    protected String baseName;
    protected List<Locale> testLocales;

    /**
     * Construct an instance for basename.
     */
    public ResourceBundleTestCase( String baseName ) {
        // this() runs first, so the default locales are in place before the base name is set.
        this();
        setBaseName( baseName );
	}

    /**
     * You'll want to init the base name in
     * your derived constructor.
     */
    public ResourceBundleTestCase() {
        super();
        // The list must exist before setLocales, which clears it and then fills it.
        testLocales = new ArrayList<>();
        // initTestLocales runs inside this constructor, before a subclass's own field initializers
        // and constructor body, so an override must not read subclass instance fields.
        setLocales( initTestLocales() );
	}

    public void setBaseName( String baseName ) {
        this.baseName = baseName;
    }

    public String getBaseName() {
        return baseName;
    }
    
    protected List<Locale> initTestLocales() {
        ArrayList<Locale> locs = new ArrayList<>();

        // The default locale is tested separately in testBundles

        // Manually add some locs for testing
        locs.add( new Locale( "en" ) );
        locs.add( new Locale( "en", "GB" ) );
        locs.add( new Locale( "en", "US" ) );  
        locs.add( new Locale( "ja" ) );

        return locs;
    }    

    public void setLocales( List<Locale> list ) {
        // The given entries are copied into the existing list, so later changes to the caller's
        // list have no effect; a null list throws NullPointerException.
        testLocales.clear();
        testLocales.addAll( list );
    }

    public Iterator<Locale> getLocales() {
        // Iterates the live list; calling setLocales while iterating causes
        // ConcurrentModificationException.
        return testLocales.iterator();
    }

    /**
     * JUnit test method.
     */    
    @Test
    public void testBundles() {

        // Test the default language/locale (note no 'new Locale...' given)
        testGetContents( ResourceBundle.getBundle( getBaseName() ) );

        // Test all the locales in the list
        Iterator<Locale> locs = getLocales();        
        // getBundle falls back to parent or default-locale bundles, so a locale without its own
        // file still passes; only a missing base bundle fails.
        while ( locs.hasNext() ) {
            // Grab the locale
            Locale loc = locs.next();

            // Grab the corresponding bundle
            ResourceBundle bundle = ResourceBundle.getBundle( getBaseName(), loc );

            // Test the bundle's contents
            testGetContents( bundle );
        }
    }

    protected void testGetContents( ResourceBundle b ) {
        // getKeys includes parent keys, and an empty bundle passes with no assertions.
        Enumeration<String> enumeration = b.getKeys();
        while ( enumeration.hasMoreElements() ) {
            String s = enumeration.nextElement();           
            Assert.assertNotNull( "Key is null.", s );

            // A missing key throws MissingResourceException rather than returning null.
            Object o = b.getObject( s );            
            Assert.assertNotNull( "Value is null for key='" + s + "'.", o ) ;

        }
    }


}

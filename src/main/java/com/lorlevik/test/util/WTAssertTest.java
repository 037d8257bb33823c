/*
 * Unit tests for the WTAssert helpers. Each test feeds one helper inputs that should pass or fail.
 * A failure is detected by catching the thrown error into a boolean flag, which is then checked
 * with plain JUnit asserts placed after the try block. setUp rebuilds the shared fields before
 * every test and tearDown clears them afterwards. Private helpers build Integer vectors
 * (ascending, reversed, string-suffixed), and nested classes supply static constants and
 * getter/setter pairs for the reflective helpers.
 */
package com.lorlevik.test.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.ComparisonFailure;
import org.junit.Test;

import wt.util.WTException;
import wt.util.utilResource;

/**
 * JUnit test for the WTAssert class. Verify each method in the WTAssert
 * class.
 */

public class WTAssertTest {

    /**
     * Bundle name and key that exc is built from, so testAssertRBValuePass can hand the same pair
     * back and expect a match.
     */
    private String rbName;
    private String rbKey;
    private WTException exc;
    /**
     * Two distinct strings used to check that equality is reflexive and that different values
     * compare unequal.
     */
    private Object alpha;
    private Object beta;

    @Before
    public void setUp()
    {
        // Initialize WTException to be used in testing WTAssert.assertRBValue():
        rbName = utilResource.class.getName();
        // The key only has to be the one exc is built with; no test depends on what it names.
        rbKey = "0";
        // An empty argument array gives the message no substitution parameters.
        exc = new WTException( rbName, rbKey, new Object[0] );

        alpha = "Alpha";
        beta = "Beta";
    }


    @After
    public void tearDown()
    {
        // setUp reassigns every field before each test, so nulling them here keeps no state alive
        // between tests.
        rbName = null;
        rbKey = null;
        exc = null;
        alpha = null;
        beta = null;
    }


    @Test
    public void testAssertEqualsBooleansPass()
    {
        WTAssert.assertEquals( true, true );
        WTAssert.assertEquals( false, false );
    }


    @Test
    public void testAssertEqualsBooleanFail1()
    {
        // Both mismatched orders are tried, so a helper that only caught one direction would be
        // exposed.
        testAssertEqualsBooleansFails( false, true );
        testAssertEqualsBooleansFails( true, false );
    }


    private static void testAssertEqualsBooleansFails( boolean expected, boolean actual )
    {
        // The flag is set only inside the catch, so a normal return leaves it false. The final
        // Assert.assertTrue sits outside the try, so its own AssertionError is not swallowed by
        // the catch.
        boolean failed = false;
        try
        {
            WTAssert.assertEquals( expected, actual );
        }
        catch( AssertionError e )
        {
            failed = true;
        }
        Assert.assertTrue( "assertEquals(boolean, boolean) should have failed.", failed );
    }


    /**
     * Test method for {@link com.lorlevik.test.util.WTAssert#assertRBValue(java.lang.String, java.lang.String, wt.util.WTException)}.
     */
    @Test
    public void testAssertRBValuePass()
    {
        // Passes because rbName and rbKey are exactly the values exc was constructed with in
        // setUp.
        WTAssert.assertRBValue( rbName, rbKey, exc );
    }


    /**
     * Test method for {@link com.lorlevik.test.util.WTAssert#assertRBValue(java.lang.String, java.lang.String, wt.util.WTException)}.
     */
    @Test
    public void testAssertRBValueFail()
    {
        boolean failed = false;
        try
        {
            // Only ComparisonFailure, a JUnit subclass of AssertionError, is caught. The test
            // therefore expects the mismatch to be reported as a comparison, and any other
            // AssertionError escapes and fails the test.
            WTAssert.assertRBValue( "xxx", "123", exc );
        }
        catch(ComparisonFailure e)
        {
            failed = true;
        }
        Assert.assertTrue( "assertRBValue() should have failed.", failed );
    }


    /**
     * Test method for {@link com.lorlevik.test.util.WTAssert#assertRBValue(java.lang.String, java.lang.String, wt.util.WTException)}.
     */
    @Test
    public void testAssertRBValueNullMessage()
    {
        boolean failed = false;
        // The bundle name and key passed below are irrelevant. The test expects an AssertionError
        // whenever the exception carries no bundle message at all.
        WTException e = new WTException( "Use String constructor so there is no WTMessage." );
        try
        {
            WTAssert.assertRBValue( "not used", "not used", e );
        }
        catch(AssertionError t)
        {
            failed = true;
        }
        Assert.assertTrue( "assertRBValue(String, String, WTException) should have failed.", failed );
    }


    @Test
    public void testEqualsTrue()
    {
        // Two nulls count as equal rather than throwing.
        Assert.assertTrue( WTAssert.equals(null, null));
        Assert.assertTrue( WTAssert.equals(alpha, alpha));
        Assert.assertTrue( WTAssert.equals(beta, beta));
    }


    @Test
    public void testEqualsFalse()
    {
        // One null side against a non-null side must be unequal in either position.
        Assert.assertFalse( WTAssert.equals(alpha, null));
        Assert.assertFalse( WTAssert.equals(null, beta));
        Assert.assertFalse( WTAssert.equals(alpha, beta));
    }


    @Test
    public void testAssertNotEqualsTrue()
    {
        // All of these throw an AssertionError, since they are equal.
        testAssertNotEquals( true, null, null );
        // The same reference on both sides must make assertNotEquals throw.
        testAssertNotEquals( true, alpha, alpha );
        testAssertNotEquals( true, beta, beta );
    }


    @Test
    public void testAssertNotEqualsFalse()
    {
        // None of these throw an AssertionError, since they are not equal.
        testAssertNotEquals( false, alpha, null );
        testAssertNotEquals( false, null, beta );
        testAssertNotEquals( false, alpha, beta );
    }


    /**
     * @param expectFail    true indicates calling WTAssert.assertNotEquals should throw an AssertionError; otherwise false
     */
    private void testAssertNotEquals( boolean expectFail, Object first, Object second )
    {
        // The flag is compared to expectFail instead of asserted true, so one helper checks both
        // the throwing and the non-throwing cases.
        boolean failed = false;
        try
        {
            WTAssert.assertNotEquals( first, second );
        }
        catch(AssertionError e)
        {
            failed = true;
        }

        // Verify we got the expected result
        Assert.assertEquals( "assertNotEquals(Object, Object) problem.", expectFail, failed );
    }


    @Test
    public void testAssertNotEqualsMsgTrue()
    {
        final String msg = "Test error message for assertNotEquals.";
        testAssertNotEqualsMsg( true, msg, null, null );
        testAssertNotEqualsMsg( true, msg, alpha, alpha );
        testAssertNotEqualsMsg( true, msg, beta, beta );
    }


    @Test
    public void testAssertNotEqualsMsgFalse()
    {
        final String msg = "Test error message for assertNotEquals.";
        testAssertNotEqualsMsg( false, msg, alpha, null );
        testAssertNotEqualsMsg( false, msg, null, beta );
        testAssertNotEqualsMsg( false, msg, alpha, beta );
    }


    /**
     * @param expectError   true indicates calling WTAssert.assertNotEquals should throw an AssertionError; otherwise false
     * @param errorMsg      expected error message if there is an AssertionError
     */
    private void testAssertNotEqualsMsg( boolean expectError, String errorMsg, Object first, Object second )
    {
        boolean failed = false;
        String msg = null;
        try
        {
            WTAssert.assertNotEquals( errorMsg, first, second );
        }
        catch(AssertionError e)
        {
            failed = true;
            // The message is captured only when an error is thrown, and it is checked only in that
            // case.
            msg = e.getMessage();
        }

        // Verify we got the expected result
        Assert.assertEquals( "WTAssert.assertNotEquals(String, Object, Object) problem.", expectError, failed );
        if (failed)
        {
            // The AssertionError message must be exactly the caller's text, with nothing prefixed
            // or appended.
            Assert.assertEquals( errorMsg, msg );
        }
    }


    @Test
    public void testAssertUniqueArray()
    {
        // Ten distinct strings, so the unmodified array must pass.
        Object[] oa = {"alpha", "beta", "gamma", "delta", "epsilon", "zeta", "eta", "theta", "iota", "kappa"};

        // oa does NOT throw an AssertionError, its elements are unique:
        testAssertUniqueArray( false, oa );

        // Verify uniqueness test fails by duplicating each element:
        int n = oa.length;
        // For each i, an 11-element copy gets oa[i] appended at the end. For example, i=0 puts
        // "alpha" at positions 0 and 10, and i=9 puts "kappa" at positions 9 and 10. The duplicate
        // pairs therefore lie at every distance from 1 to 10.
        for (int i = 0; i < n; ++i)
        {
            // Arrays.copyOf pads the extra slot with null, which the next line overwrites. oa
            // itself is never modified.
            Object[] oa2 = Arrays.copyOf( oa, n+1 );
            oa2[n] = oa[i];
            testAssertUniqueArray( true, oa2 );
        }
    }


    /**
     * @param expectFail    true indicates calling WTAssert.assertUnique should throw an AssertionError; otherwise false
     * @param test          Object[] to be tested with WTAssert.assertUnique.
     */
    private void testAssertUniqueArray( boolean expectFail, Object[] test )
    {
        boolean failed = false;
        try
        {
            WTAssert.assertUnique( test );
        }
        catch(AssertionError e)
        {
            failed = true;
        }

        // Verify we got the expected result
        Assert.assertEquals( "assertUnique(Object[]) problem.", expectFail, failed );
    }


    @Test
    public void testAssertUniqueList()
    {
        // Arrays.asList returns a fixed-size list, so each duplicate case below is built in a new
        // ArrayList instead of adding to l.
        List<Object>    l = Arrays.asList( new Object[] {"aleph", "beth", "gimel", "daleth", "he", "waw", "zayin", "heth", "teth", "yod"} );

        // l does NOT throw an AssertionError, its elements are unique:
        testAssertUniqueList( false, l );

        // Verify uniqueness test fails by duplicating each element:
        int n = l.size();
        for (int i = 0; i < n; ++i)
        {
            List<Object>    l2 = new ArrayList<Object>( n+1 );
            l2.addAll( l );
            // The appended element is the same reference as one already present, giving exactly
            // one duplicate.
            l2.add( l.get( i ) );
            testAssertUniqueList( true, l2 );
        }
    }


    /**
     * @param expectFail    true indicates calling WTAssert.assertUnique should throw an AssertionError; otherwise false
     * @param test          List<Object> to be tested with WTAssert.assertUnique.
     */
    private void testAssertUniqueList( boolean expectFail, List<Object> test )
    {
        boolean failed = false;
        try
        {
            WTAssert.assertUnique( test );
        }
        catch(AssertionError e)
        {
            failed = true;
        }

        // Verify we got the expected result
        Assert.assertEquals( "assertUnique(List<Object>) problem.", expectFail, failed );
    }


    /**
     * Verify:
     * 1) assertUniqueStringConstants passes for a set of unique String constants.
     * 2) assertUniqueStringConstants fails for a set of String constants with a duplicate value.
     */
    @Test
    public void testUniqueStringConstants()
    {
        // Test uses static nested classes defined below.
        // Verify a set of String constants which are distinct passes the assertUniqueStringConstants test:
        testUniqueStringConstants( false, UniquePass.class );
        // Verify a set of String constants which are not distinct fails the assertUniqueStringConstants test:
        testUniqueStringConstants( true, UniqueFail.class );
    }


    /**
     * A Class, not an instance, is passed, so WTAssert must read the static String constants off
     * the class itself.
     */
    private void testUniqueStringConstants( boolean expectFail, Class<?> test )
    {
        boolean failed = false;
        try
        {
            WTAssert.assertUniqueStringConstants( test );
        }
        catch(AssertionError e)
        {
            failed = true;
        }

        // Verify we got the expected result
        Assert.assertEquals( "assertUniqueStringConstants(Class) problem.", expectFail, failed );
    }


    @Test
    public void testAssertContainsStrings()
    {
        // StringTokenizer splits on whitespace, so tokens such as "assertContains." keep their
        // punctuation. Each token is still a substring of s, and the first argument is the text
        // searched for in the second.
        String s = "This is a test String for validating assertContains.";
        StringTokenizer tok = new StringTokenizer( s );
        while (tok.hasMoreTokens())
        {
            String t = tok.nextToken();
            WTAssert.assertContains( t, s );
        }
    }


    @Test
    public void testAssertContainsContainers()
    {
        // total grows by one element per pass. Every prefix of 0..9 must be contained, and on the
        // last pass total equals the whole vector, so a container must count as containing itself.
        // sub checks each single element alone.
        Vector<Integer>newTestVector = newTestVector();
        Vector<Object>total = new Vector<Object>();
        for(Object obj : newTestVector) {
            total.add( obj );
            WTAssert.assertContains( total, newTestVector );

            Vector<Object>sub = new Vector<Object>();
            sub.add( obj );
            WTAssert.assertContains( sub, newTestVector );
        }
    }


    @Test
    public void testAssertContainsContainersFails()
    {
        Set<String> test = new HashSet<String>();
        test.add( "aaa" );
        test.add( "bbb" );
        test.add( "ccc" );
        Set<String> expected = new HashSet<String>();
        expected.add("xxx");

        boolean failed = false;
        try {
            // expected holds only "xxx", which is not among test's elements. The first argument is
            // what must be found in the second.
            WTAssert.assertContains( expected, test );
        }
        catch(AssertionError e) {
            failed = true;
        }
        Assert.assertTrue("assertContains(Container, Container) should have failed.", failed);
    }


    @Test
    public void testAssertContainsString()
    {
        final List<String>newTestVector = Arrays.asList( "alpha", "beta", "gamma", "delta", "epsilon" );
        for(String s : newTestVector) {
            // Each element must be found in the list it was taken from.
            WTAssert.assertContains( s, newTestVector );
        }
    }


    @Test
    public void testAssertContainsStringFalse()
    {
        final List<String>newTestVector = Arrays.asList( "alpha", "beta", "gamma", "delta", "epsilon" );
        boolean    failed = false;
        try {
            // "omega" is not in the list, so an AssertionError is required.
            WTAssert.assertContains("omega", newTestVector);
        }
        catch(AssertionError e) {
            failed = true;
        }
        Assert.assertTrue(failed);
    }


    /**
     * Unique set of String constants intended for testing.
     */
    private static class UniquePass
    {
        public static final String  ALPHA = "alpha";
        public static final String  BETA = "beta";
        public static final String  GAMMA = "gamma";
        public static final String  DELTA = "delta";
    }


    /**
     * Set of String constants with a duplicate value.
     */
    private static class UniqueFail
    {
        public static final String  ALEPH = "aleph";
        public static final String  BETH = "beth";
        public static final String  SHIN = "shin";
        public static final String  TETH = "teth";
        /**
         * COPY shares TETH's value under a different name, so duplicates must be detected by value
         * across differently named fields.
         */
        public static final String  COPY = TETH;
    }


    @Test
    public void testAttributePass()
    {
        // The attribute name matches the suffix of setPassValue/getPassValue. Those accessors
        // store and return the value unchanged, so the round trip must match.
        WTAssert.testAttribute( new AttributeTester(), "PassValue", "Some value" );
    }


    @Test
    public void testAttributeFail()
    {
        boolean failed = false;
        try
        {
            // setFailValue stores "abc" + value + "xyz", so getFailValue returns "abcSome
            // valuexyz", not "Some value", and the check must fail.
            WTAssert.testAttribute( new AttributeTester(), "FailValue", "Some value" );
        }
        catch(AssertionError e)
        {
            failed = true;
        }
        Assert.assertTrue( "testAttribute(Object, String, Object) should have failed.", failed );
    }


    @Test
    public void testAttributeMethodDoesNotExist()
    {
        boolean failed = false;
        try
        {
            // AttributeTester has no accessors for this name. The test requires an AssertionError,
            // not some other exception type.
            WTAssert.testAttribute( new AttributeTester(), "NotAnAttribute", "Some value" );
        }
        catch(AssertionError e)
        {
            failed = true;
        }
        Assert.assertTrue( "testAttribute(Object, String, Object) should have failed.", failed );
    }


    /**
     * Simple static nested class for testing WTAssert.testAttribute().
     */
    @SuppressWarnings("unused")
    private static class AttributeTester
    {
        /**
         * Reached only through the public accessors below, which WTAssert.testAttribute calls by
         * name.
         */
        private String passValue;
        private String failValue;

        public void setPassValue( String passValue )
        {
            this.passValue = passValue;
        }
        public String getPassValue()
        {
            return this.passValue;
        }

        public void setFailValue( String failValue )
        {
            // The wrapping makes the getter disagree with the value passed to the setter, which is
            // the failure case testAttributeFail relies on.
            this.failValue = "abc" + failValue + "xyz";
        }
        public String getFailValue()
        {
            return this.failValue;
        }
    }


    @Test
    public void testEqualVectorsPass()
    {
        Vector<Integer>test1 = newTestVector();
        // test2 holds 9 down to 0, the same elements as test1 in reverse order.
        Vector<Integer>test2 = reverseCopy( test1 );

        // With order checking off (false), the same elements in a different order must compare
        // equal.
        WTAssert.assertEquals( test1, test2, false );
    }


    @Test
    public void testEqualVectorsFail_wrongOrder()
    {
        Vector<Integer>test1 = newTestVector();
        Vector<Integer>test2 = reverseCopy( test1 );

        // The same two vectors must fail once order is checked, because position 0 holds 0 in
        // test1 but 9 in test2.
        assertEqualVectorsFails( test1, test2, true );
    }


    @Test
    public void testEqualVectorsFail_wrongSize()
    {
        Vector<Integer>test1 = newTestVector();

        // Ten elements against an empty vector must fail whether or not order is checked.
        Vector<Integer>test2 = new Vector<Integer>();

        assertEqualVectorsFails( test1, test2, true );
        assertEqualVectorsFails( test1, test2, false );
    }


    @Test
    public void testEqualVectorsFail_wrongData()
    {
        Vector<Integer>test1 = newTestVector();
        // Same size, but the elements are Strings such as "0xxx" rather than Integers, so data
        // differs in both modes.
        Vector<String>test2 = newFailVector( test1 );

        assertEqualVectorsFails( test1, test2, true );
        assertEqualVectorsFails( test1, test2, false );
    }


    private void assertEqualVectorsFails( Vector<?>test1, Vector<?>test2, boolean checkOrder )
    {
        boolean failed = false;
        try
        {
            WTAssert.assertEquals( test1, test2, checkOrder );
        }
        catch(AssertionError e)
        {
            failed = true;
        }
        Assert.assertTrue( "assertEquals(Vector,Vector,boolean) should have failed.", failed );
    }


    /**
     * Builds a fresh vector of 0..9 on every call, so callers may modify or reverse it without
     * affecting other tests.
     */
    private Vector<Integer> newTestVector()
    {
        Vector<Integer>test1 = new Vector<Integer>();
        for (int i = 0; i < 10; ++i)
        {
            test1.add( i );
        }
        return test1;
    }


    private Vector<String> newFailVector( Vector<?>test )
    {
        // A null input is treated as empty and yields an empty vector.
        int    size = (test == null) ? 0 : test.size();
        Vector<String>test2 = new Vector<String>( size );
        for(int i = 0; i < size; ++i)
        {
            // String concatenation turns each element into its text plus "xxx", so 3 becomes
            // "3xxx".
            test2.add( test.elementAt( i ) + "xxx" );
        }
        return test2;
    }


    private Vector<Integer> reverseCopy( Vector<Integer>test2 )
    {
        int i = 0;
        // A null input gives n=0. The loop starts at -1 and never runs, so an empty vector is
        // returned.
        int n = (test2 == null) ? 0 : test2.size();
        Vector<Integer> test1 = new Vector<Integer>(n);
        // Walks from the last index down to 0, appending each element. For n=10 this appends the
        // elements at indices 9, 8, ..., 0 in that order.
        for (i = n-1; i >= 0; --i)
        {
            test1.add( test2.elementAt( i ) );
        }
        return test1;
    }


    @Test
    public void testFindIntValues()
    {
        int[]   actual = WTAssert.findIntValues( IntValuesObject.class );
        // Sorted before comparing, so only the set of values found matters, not the order the
        // fields were read in.
        Arrays.sort( actual );
        final int[] expect = new int[] { 1, 2, 3, 4, 5 };
        // Exactly these five values are required, so findIntValues must return one entry per
        // public static int constant and nothing else.
        Assert.assertArrayEquals( expect, actual );
    }


    /**
     * Private nested class used to test findIntValues.
     */
    @SuppressWarnings("unused")
    private static class IntValuesObject
    {
        public static final int  ONE = 1;
        public static final int  TWO = 2;
        public static final int  THREE = 3;
        public static final int  FOUR = 4;
        public static final int  FIVE = 5;
    }


    @Test
    public void testStartsWithPass()
    {
        final String data = "spaghetti";
        WTAssert.assertStartsWith("alpha", "alphabet");
        // Prefixes run from the empty string up to "spaghett" (i < length), so the empty prefix is
        // covered and the full string is not.
        for (int i = 0; i < data.length(); ++i)
        {
            String prefix = data.substring( 0, i );
            WTAssert.assertStartsWith(prefix, data);
        }
    }


    @Test
    public void testStartsWithFail()
    {
        boolean failed = false;
        try {
            // "alphabet" does not begin with "beta", so an AssertionError is required.
            WTAssert.assertStartsWith("beta", "alphabet");
        }
        catch(AssertionError e) {
            failed = true;
        }
        Assert.assertTrue("assertStartsWith(String,String) should have failed.", failed);
    }

}

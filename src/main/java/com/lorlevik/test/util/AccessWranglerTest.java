/*
 * JUnit tests for AccessWrangler, driving it against TestClass. They check the argument-type
 * lookup, the per-class singleton, reflective construction, method calls, and field reads and
 * writes. They also check the NoSuchMethodException raised when no declared member has exactly the
 * runtime argument types.
 */
package com.lorlevik.test.util;

import org.junit.Assert;
import org.junit.Test;

public class AccessWranglerTest {

	private AccessWrangler<TestClass> classWrangler;
	
	/**
	 * JUnit builds a new test object per test method, but getInstance returns the cached wrangler
	 * for TestClass each time.
	 */
	public AccessWranglerTest() {
		classWrangler = AccessWrangler.getInstance(TestClass.class);
	}

    /**
     * Test of argTypes method, of class AccessWrangler.
     */
    @Test
    public void testArgTypes() {
    	Assert.assertNull(AccessWrangler.argTypes(null));
    	// Runtime classes are used, so the literal 0 appears as Integer after autoboxing.
    	Assert.assertArrayEquals(new Class<?>[]{String.class,Object.class,Integer.class}, 
    			AccessWrangler.argTypes(new Object[]{"",new Object(),0}));
    }

    /**
     * Test of getInstance method, of class AccessWrangler.
     */
    @Test
    public void testGetInstance() {
    	Assert.assertSame("getInstance() violates singleton invariant", 
                AccessWrangler.getInstance(Object.class), 
                AccessWrangler.getInstance(Object.class));
    }
    
    /**
     * Test of newInstance method, of class AccessWrangler.
     */
	@Test
    public void testNewInstanceObjectArray() throws Exception {
		// A null argument array gives null argument types, which getDeclaredConstructor treats as
		// the no-argument constructor.
		TestClass tc = classWrangler.newInstance((Object[])null);
		Assert.assertSame(tc.obj, tc.str);
		Object o = new Object();
		Assert.assertSame(o, classWrangler.newInstance(o).obj);
		String s = "";
		Assert.assertSame(s, classWrangler.newInstance(s).str);
    }
    
    /**
     * Test of newInstance method, of class AccessWrangler.
     */
    @Test(expected=NoSuchMethodException.class)
    public void testNewInstanceObjectArray_nonMatchingArg() throws Exception {
        // argTypes yields Integer.class and the lookup matches declared parameter types exactly,
        // so the call must fail with no constructor taking exactly Integer.
        classWrangler.newInstance(0);
    }
    
    /**
     * Test of invoke method, of class AccessWrangler.
     */
    @Test
    public void testInvokeStringObjectObjectArray() throws Exception {
        Integer i = 0;
        // The cast picks the target-plus-varargs overload; a bare null would be taken as the
        // Class[] argument-types parameter.
        Assert.assertSame(i, classWrangler.invoke("aStaticMethod", (TestClass)null, i));
        // Method.invoke returns null for a void method.
        Assert.assertNull(classWrangler.invoke("aVoidMethod", new TestClass(), (Object[])null));
        Assert.assertNotNull(classWrangler.invoke("anOverloadedMethod", new TestClass(), (Object[])null));
        Object o = new Object();
        // The argument's runtime class is Object, so the overload declared with an Object
        // parameter is chosen.
        Assert.assertSame(o, classWrangler.invoke("anOverloadedMethod", new TestClass(), o));
    }

    /**
     * Test of invoke method, of class AccessWrangler.
     */
    @Test(expected=NoSuchMethodException.class)
    public void testInvokeStringObjectObjectArray_nonMatchingArg() throws Exception {
        classWrangler.invoke("anOverloadedMethod", new TestClass(), 0);
    }

    /**
     * Test of get method, of class AccessWrangler.
     */
    @Test
    public void testGet() throws Exception {
        Thread t = new Thread();
        Assert.assertSame(t, classWrangler.get("t", new TestClass(t)));
        // Field.get returns the value as an Object, so it is compared with a boxed Double.
        Assert.assertEquals(Double.valueOf(1), classWrangler.get("d",
                new TestClass()));
    }

    /**
     * Test of set method, of class AccessWrangler.
     */
    @Test
    public void testSet() throws Exception {
        Thread t = new Thread();
        TestClass tc = new TestClass();
        classWrangler.set("t", tc, t);
        Assert.assertSame(t, classWrangler.get("t", tc));
        
        classWrangler.set("d", tc, 2.0);
        // The 2.0 is autoboxed to Double and assertEquals compares the value read back with
        // equals.
        Assert.assertEquals(2.0, classWrangler.get("d", tc));
    }
    
}

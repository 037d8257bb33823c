/*
 * Exercises PrivilegedAccessor, a reflection helper that reads and writes fields and calls methods
 * regardless of their access level. MockParent and MockChild check private and protected members,
 * including members declared in a superclass. ValueObject checks each access level on static
 * final, static and instance fields. JUnit creates the shared fixtures before each test and
 * discards them after it. getValue and invokeMethod are expected to throw NoSuchFieldException or
 * NoSuchMethodException, while getValue2, setValue2 and the four-argument invokeMethod are
 * expected to signal failure with an AssertionError.
 */
package com.lorlevik.test.util;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class PrivilegedAccessorTest {

    /**
     * Rebuilt by setUp before every test, so changes made by tests such as
     * testInvokeMethodWithPrimitive never carry over to the next test.
     */
    private MockChild jimmyChild;

    @Before
    public void setUp() {
        // valueObj is declared further down; each test gets a fresh instance, so instance fields
        // always start at their initial values.
        valueObj = new ValueObject();
        jimmyChild = new MockChild("Jimmy", 12);
    }

    @After
    public void tearDown() {
        valueObj = null;
    }

    @Test
    public void testChildConstructor() {
        Assert.assertEquals("Jimmy", jimmyChild.getName());
        Assert.assertEquals(12, jimmyChild.getNumber());
    }

    @Test
    public void testParent() throws Exception {
        MockParent charlieParent = new MockParent("Charlie");
        // m_name is private, so this expects getValue to read it despite Java access checks.
        Assert.assertEquals(PrivilegedAccessor.getValue(charlieParent, "m_name"), "Charlie");
        PrivilegedAccessor.invokeMethod(charlieParent, "setName", "Timmah!");
        Assert.assertEquals(PrivilegedAccessor.getValue(charlieParent, "m_name"), "Timmah!");
    }

    @Test
    public void testChild() throws Exception {
        MockChild charlieChild = new MockChild("Charlie", 8);

        // m_name is declared in MockParent, not MockChild, so this expects the field lookup to
        // climb from the runtime class to its superclass.
        Assert.assertEquals(PrivilegedAccessor.getValue(charlieChild, "m_name"), "Charlie");
        // The literal 8 is boxed to Integer, so the boxed field value returned by getValue is
        // compared with Integer 8.
        Assert.assertEquals(PrivilegedAccessor.getValue(charlieChild, "m_number"), 8);

        // setName is protected and declared only in MockParent, so the method lookup must also
        // search superclasses.
        PrivilegedAccessor.invokeMethod(charlieChild, "setName", "Timmah!");
        // The argument 3 is boxed to Integer, which matches the parameter type of the private
        // setNumber(Integer).
        PrivilegedAccessor.invokeMethod(charlieChild, "setNumber", 3);

        Assert.assertEquals(PrivilegedAccessor.getValue(charlieChild, "m_name"), "Timmah!");
        Assert.assertEquals(PrivilegedAccessor.getValue(charlieChild, "m_number"), 3);
    }

    @Test
    public void testChildWithParentReference() throws Exception {
        MockChild charlieChild = new MockChild("Charlie", 8);

        Assert.assertEquals(PrivilegedAccessor.getValue(charlieChild, "m_name"), "Charlie");
        Assert.assertEquals(PrivilegedAccessor.getValue(charlieChild, "m_number"), 8);

        // The array supplies both arguments for the two-parameter setData. That method then calls
        // the inherited setName and the private setNumber.
        PrivilegedAccessor.invokeMethod(charlieChild, "setData", new Object[] { "Timmah!", 3 });

        Assert.assertEquals(PrivilegedAccessor.getValue(charlieChild, "m_name"), "Timmah!");
        Assert.assertEquals(PrivilegedAccessor.getValue(charlieChild, "m_number"), 3);

        PrivilegedAccessor.invokeMethod(charlieChild, "setName", "prashant");

        Assert.assertEquals(PrivilegedAccessor.getValue(charlieChild, "m_name"), "prashant");
    }

    /**
     * getValue reports an unknown field as the checked NoSuchFieldException, whereas getValue2 is
     * expected to fail with an AssertionError.
     */
    @Test(expected = NoSuchFieldException.class)
    public void testInvalidField() throws Exception {
        MockParent charlieParent = new MockParent("Charlie");
        PrivilegedAccessor.getValue(charlieParent, "zzz");
    }

    @Test(expected = NoSuchMethodException.class)
    public void testInvalidMethodName() throws Exception {
        MockChild charlieChild = new MockChild("Charlie", 8);
        PrivilegedAccessor.invokeMethod(charlieChild, "zzz", "Timmah!");
    }

    @Test(expected = NoSuchMethodException.class)
    public void testInvalidArguments() throws Exception {
        MockChild charlieChild = new MockChild("Charlie", 8);

        // setData takes two parameters, so a single String matches no method and must raise
        // NoSuchMethodException.
        PrivilegedAccessor.invokeMethod(charlieChild, "setData", "Timmah!");
    }

    /**
     * A non-static inner class, so each instance holds a reference to the enclosing test instance.
     */
    public class MockParent {
        private String m_name;

        public MockParent() {
        }

        public MockParent(String name) {
            m_name = name;
        }

        public String getName() {
            return m_name;
        }

        // test protected method invocation
        protected void setName(String aName) {
            m_name = aName;
        }
    }

    public class MockChild extends MockParent {
        private int m_number;

        public MockChild(String aName, int number) {
            super(aName);
            m_number = number;
        }

        public int getNumber() {
            return m_number;
        }

        // test private method invocation
        private void setNumber(Integer anInt) {
            // A null argument becomes 0 here; testSetNullValue relies on this to expect 0 after
            // passing null.
            setPrimitiveNumber(anInt == null ? 0 : anInt.intValue());
        }

        private void setPrimitiveNumber(int anInt) {
            m_number = anInt;
        }

        // test private method invocation
        private void setData(String aName, Integer anInt) {
            setName(aName);
            setNumber(anInt);
        }
    }

    private ValueObject valueObj;

    // Test classes
    public static class ValueObject {

        /**
         * The fields cover every access level as static final, static and instance fields. The
         * final ones are only read, while the non-final statics are overwritten and restored by
         * testSetValueOnAClass.
         */
        public static final String PUBLIC_STATIC_FINAL_FIELD = "public_static_final";
        protected static final String PROTECTED_STATIC_FINAL_FIELD = "protected_static_final";
        private static final String PRIVATE_STATIC_FINAL_FIELD = "private_static_final";

        public static String PUBLIC_STATIC_FIELD = "public_static";
        protected static String PROTECTED_STATIC_FIELD = "protected_static";
        private static String PRIVATE_STATIC_FIELD = "private_static";

        public String publicField = "public";
        protected String protectedField = "protected";
        private String privateField = "private";

        public String getPrivateField() {
            return privateField;
        }
    }

    // test getValue2 on a public field of an object.
    @Test
    public void test_getValue2Public() {
        Assert.assertEquals(valueObj.publicField, PrivilegedAccessor.getValue2(valueObj, "publicField"));
    }

    // test getValue2 on a protected field of an object.
    @Test
    public void test_getValue2Protected() {
        Assert.assertEquals(valueObj.protectedField, PrivilegedAccessor.getValue2(valueObj, "protectedField"));
    }

    // test getValue2 on a private field of an object.
    @Test
    public void test_getValuePrivate() {
        // The private field is read through its getter to get the expected value.
        Assert.assertEquals(valueObj.getPrivateField(), PrivilegedAccessor.getValue2(valueObj, "privateField"));
    }

    // test getValue2 on a field that does not exist.
    @Test
    public void test_getValueNoSuchField() {
        boolean exceptionThrown = false;
        try {
            PrivilegedAccessor.getValue2(valueObj, "noSuchField");
        } catch (AssertionError e) {
            exceptionThrown = true;
        }

        // The fail call sits outside the try, so its own AssertionError is not swallowed by the
        // catch above.
        if (!exceptionThrown) {
            Assert.fail("getValue2() should have failed when the field does not exist.");
        }
    }

    // test getValue2 on a public static final field.
    @Test
    public void test_getValuePublicStatic() {
        // Passing the Class instead of an instance targets static fields, which have no owning
        // object.
        Assert.assertEquals("public_static_final",
                PrivilegedAccessor.getValue2(ValueObject.class, "PUBLIC_STATIC_FINAL_FIELD"));
        Assert.assertEquals(ValueObject.PUBLIC_STATIC_FIELD,
                PrivilegedAccessor.getValue2(ValueObject.class, "PUBLIC_STATIC_FIELD"));
    }

    // test getValue2 on a protected static final field.
    @Test
    public void test_getValueProtectedStatic() {
        Assert.assertEquals("protected_static_final",
                PrivilegedAccessor.getValue2(ValueObject.class, "PROTECTED_STATIC_FINAL_FIELD"));
        Assert.assertEquals(ValueObject.PROTECTED_STATIC_FIELD,
                PrivilegedAccessor.getValue2(ValueObject.class, "PROTECTED_STATIC_FIELD"));
    }

    // test getValue2 on a private static final field.
    @Test
    public void test_getValuePrivateStatic() {
        Assert.assertEquals("private_static_final",
                PrivilegedAccessor.getValue2(ValueObject.class, "PRIVATE_STATIC_FINAL_FIELD"));
        Assert.assertEquals(ValueObject.PRIVATE_STATIC_FIELD,
                PrivilegedAccessor.getValue2(ValueObject.class, "PRIVATE_STATIC_FIELD"));
    }

    // test getValue2 on a field that does not exist.
    @Test
    public void test_getValueNoSuchFieldStatic() {
        boolean exceptionThrown = false;
        try {
            PrivilegedAccessor.getValue2(ValueObject.class, "noSuchField");
        } catch (AssertionError e) {
            exceptionThrown = true;
        }

        if (!exceptionThrown) {
            Assert.fail("getValue2() should have failed when the field does not exist.");
        }
    }

    @Test
    public void testInvokeMethodWithPrimitive() throws Exception {

        // Integer.TYPE is the class of primitive int. Stating it makes the lookup match
        // setPrimitiveNumber(int) even though the argument is a boxed Integer; for example, i = 5
        // leaves getNumber() returning 5.
        Class[] classes = { Integer.TYPE };
        for (int i = 0; i < 20; ++i) {
            Object[] params = { Integer.valueOf(i) };
            PrivilegedAccessor.invokeMethod(jimmyChild, "setPrimitiveNumber", classes, params);
            Assert.assertEquals(i, jimmyChild.getNumber());
        }
    }

    @Test
    public void testInvokeMethodWithMismatchedSizes() throws Exception {
        try {
            Class[] classes = { String.class }; // Note there's just one parameter
            // One declared type against three values is a mismatch, and invokeMethod is expected
            // to reject it with an AssertionError.
            Object[] value = { "Alice", "Beth", "Cindy" }; // Note there are three parameters

            PrivilegedAccessor.invokeMethod(jimmyChild, "setName", classes, value);
        } catch (AssertionError es) {
            // Returning here skips the fail below, which runs only if no AssertionError was
            // raised.
            return; // We are expecting this exception, so we simply ignore it.
        }
        Assert.fail("It should have complained about the sizes.");
    }

    @Test
    public void testSetNullValue() throws Exception {
        // A null argument carries no runtime class, so the parameter types must be given
        // explicitly to select setData(String, Integer). The null name stays null and the null
        // number becomes 0.
        Class[] classes = { String.class, Integer.class };
        Object values[] = { null, null };
        PrivilegedAccessor.invokeMethod(jimmyChild, "setData", classes, values);

        Assert.assertEquals(null, jimmyChild.getName());
        Assert.assertEquals(0, jimmyChild.getNumber());
    }

    @Test
    public void testSetValueOnAClass() {
        testSetValueOnAClass("PUBLIC_STATIC_FIELD");
        testSetValueOnAClass("PROTECTED_STATIC_FIELD");
        testSetValueOnAClass("PRIVATE_STATIC_FIELD");
    }

    private void testSetValueOnAClass(String fieldName) {
        Class c = ValueObject.class;
        // The old value is saved first because static fields outlive this test and are shared with
        // every other test in the run.
        Object oldValue = PrivilegedAccessor.getValue2(c, fieldName);

        try {
            PrivilegedAccessor.setValue2(c, fieldName, "some test value");
            Assert.assertEquals("some test value", PrivilegedAccessor.getValue2(c, fieldName));
        } finally {
            // reset value
            PrivilegedAccessor.setValue2(c, fieldName, oldValue);
        }
    }

    @Test
    public void testSetValueOnAnInstance() {
        testSetValueOnAnInstance("publicField");
        testSetValueOnAnInstance("protectedField");
        testSetValueOnAnInstance("privateField");
    }

    private void testSetValueOnAnInstance(String fieldName) {
        ValueObject valueObject = new ValueObject();
        // Uses a fresh instance rather than valueObj, so the write affects only this local object;
        // the restore mirrors the static variant.
        Object oldValue = PrivilegedAccessor.getValue2(valueObject, fieldName);
        try {
            PrivilegedAccessor.setValue2(valueObject, fieldName, "some test value");
            Assert.assertEquals("some test value", PrivilegedAccessor.getValue2(valueObject, fieldName));
        } finally {
            // reset value
            PrivilegedAccessor.setValue2(valueObject, fieldName, oldValue);
        }
    }
}

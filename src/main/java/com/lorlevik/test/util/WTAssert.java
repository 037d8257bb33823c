package com.lorlevik.test.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.junit.Assert;

import wt.fc.ObjectNoLongerExistsException;
import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;
import wt.util.WTRuntimeException;

/**
 * Custom asserts that can be used in tests.
 */
public class WTAssert {

    
    /**
     * Tests two boolean values for equality.
     * 
     * @param expectedValue The expected value.
     * @param actualValue The actual value.
     */
    public static void assertEquals(boolean expectedValue, boolean actualValue) {
        // Delegates with a default message prefix.
        assertEquals("The booleans are not equal: ", expectedValue, actualValue);
    }

    
    /**
     * Tests two boolean values for equality.
     * 
     * @param message The message to show if they are not equal.
     * @param expectedValue The expected value.
     * @param actualValue The actual value.
     */
    public static void assertEquals(String message, boolean expectedValue, boolean actualValue) {
        // Boxed explicitly so that JUnit's Object overload is chosen for the two booleans.
        org.junit.Assert.assertEquals(message, Boolean.valueOf(expectedValue), Boolean.valueOf(actualValue));
    }

    
    /**
     * Verifies that a {@link WTMessage} contains the desired resource bundle and message key values.
     * 
     * @param expectedRB Expected resource bundle.
     * @param expectedMK Expected message key.
     * @param aMsg The message to verify.
     */
    public static void assertRBValue(String expectedRB, String expectedMK, WTMessage aMsg) {       
        // Reads WTMessage fields by the names "resourceBundle" and "messageKey". Renaming those
        // fields breaks every assertRBValue.
        Assert.assertEquals(expectedRB, PrivilegedAccessor.getValue2(aMsg, "resourceBundle"));
        Assert.assertEquals(expectedMK, PrivilegedAccessor.getValue2(aMsg, "messageKey"));
    }
    

    /**
     * Verifies that a {@link WTException} contains the desired resource bundle and message key values.
     * 
     * @param expectedRB Expected resource bundle.
     * @param expectedMK Expected message key.
     * @param aWTE The exception to verify.
     */
    public static void assertRBValue(String expectedRB, String expectedMK, WTException aWTE) {
        WTMessage msg = aWTE.getWTMessage();
        Assert.assertNotNull("The message cannot be null in exception: " + aWTE, msg);
        assertRBValue(expectedRB, expectedMK, msg);
    }
    

    /**
     * Verifies that a {@link WTPropertyVetoException} contains the desired resource bundle and message key values.
     * 
     * @param expectedRB Expected resource bundle.
     * @param expectedMK Expected message key.
     * @param aWTPVE The exception to verify.
     */
    public static void assertRBValue(String expectedRB, String expectedMK, WTPropertyVetoException aWTPVE) {
        // Reads the wrapped WTException from the field named "wte". A missing field makes
        // getValue2 fail the test.
        WTException wte = (WTException)PrivilegedAccessor.getValue2(aWTPVE, "wte");
        Assert.assertNotNull("The WTException cannot be null in WTPropertyVetoException: " + aWTPVE, wte);
        assertRBValue(expectedRB, expectedMK, wte);
    }
        
    
    /**
     * Verifies that a {@link WTRuntimeException} contains the desired resource bundle and message key values.
     * 
     * @param expectedRB Expected resource bundle.
     * @param expectedMK Expected message key.
     * @param aWTR The exception to verify.
     */
    public static void assertRBValue(String expectedRB, String expectedMK, WTRuntimeException aWTR) {
        // Reads the wrapped WTException from the private "wte" field.
        WTException wte = (WTException)PrivilegedAccessor.getValue2(aWTR, "wte");
        Assert.assertNotNull("The message cannot be null in exception: " + aWTR, wte);
        
        assertRBValue(expectedRB, expectedMK, wte);
    }
    

    /**
     * Tests that the two objects are NOT equal.
     * 
     * @param obj1 Object 1.
     * @param obj2 Object 2.
     */
    public static void assertNotEquals(Object obj1, Object obj2) {
        // The message is built on every call, even when the assertion passes.
        StringBuilder s = new StringBuilder("Objects <").append(obj1).append("> and <").append(obj2).append("> are not supposed to be equal.");
        assertNotEquals(s.toString(), obj1, obj2);
    }

    
    /**
     * Tests that the two objects are NOT equal.
     * 
     * @param indexObj1 The position of object 1.
     * @param obj1 Object 1.
     * @param indexObj2 The position of object 2.
     * @param obj2 Object 2.
     */
    public static void assertNotEquals(Object obj1, int indexObj1, Object obj2, int indexObj2) {
        StringBuilder s = new StringBuilder("Objects <").append(obj1).append("> at ").append(indexObj1)
                .append(" and <").append(obj2).append("> at ").append(indexObj2).append(" are not supposed to be equal.");
        assertNotEquals(s.toString(), obj1, obj2);
    }

    
    /**
     * Null-safe equality check of two objects.
     * 
     * @param obj1 First object.
     * @param obj2 Second object.
     * @return true if both are null or the first equals the second.
     */
    public static boolean equals(Object obj1, Object obj2) {
        // For example, (null, null) gives true, (null, "a") gives false, and ("a", null) gives
        // whatever "a".equals(null) returns, which is false for String.
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }
    
    
    
    /**
     * Tests that the two objects are NOT equal.
     * 
     * @param message The message to show if they are equal.
     * @param obj1 Object 1.
     * @param obj2 Object 2.
     */
    public static void assertNotEquals(String message, Object obj1, Object obj2) {
        // Both null counts as equal, so two nulls fail this assertion.
        Assert.assertFalse(message, equals(obj1, obj2));
    }
    

    /**
     * Verifies that all objects in the array are unique values.
     * 
     * This code is close to O(n^2) in terms of performance, since it needs to compare against each other.
     * 
     * @param values An array containing values that need to be unique.
     */
    public static void assertUnique(int[] values) {
        // A null array counts as empty and passes. Each pair i < j is compared once: 5 values give
        // 10 comparisons. The first duplicate fails with both indices.
        int size = values==null? 0 : values.length;
        
        for (int i = 0; i < size; i++) {
            for (int j = i+1; j < size; j++) {
                assertNotEquals(Integer.valueOf(values[i]), i, Integer.valueOf(values[j]), j);
            }
        }
    }
    

    /**
     * Verifies that all objects in the array are unique values.
     * 
     * This code is close to O(n^2) in terms of performance, since it needs to compare against each other.
     * 
     * @param values An array containing values that need to be unique.
     */
    public static void assertUnique(Object[] values) {
        int size = values==null? 0 : values.length;
        
        for (int i = 0; i < size; i++) {
            for (int j = i+1; j < size; j++) {
                assertNotEquals(values[i], i, values[j], j);
            }
        }
    }

    
    /**
     * Verifies that all objects in the list are unique values.
     * 
     * This code is close to O(n^2) in terms of performance, since it needs to compare against each other.
     * 
     * @param values A list containing values that need to be unique.
     */
    public static void assertUnique(List<Object> values) {
        // Declared as List<Object>, so a List<String> is not accepted because generic types do not
        // vary with their elements.
        int size = values==null? 0 : values.size();
        
        for (int i = 0; i < size; i++) {
            for (int j = i+1; j < size; j++) {
                assertNotEquals(values.get(i), i, values.get(j), j);
            }
        }
    }

    /**
     * Uses reflection to find all String constants in a class and makes sure they
     * all contain unique values.
     *
     * @param aClass the class to test
     */
    public static void assertUniqueStringConstants(Class<?> aClass) {
        // The String[] is passed to the Object[] overload through array covariance.
        assertUnique(findStringConstants(aClass));
    }

    /**
     * Returns the values of all public static final String fields of a class.
     *
     * @param aClass the class that has the String constants
     * @return an array with the values of the String constants of the class
     */
    public static String[] findStringConstants(Class<?> aClass) {
        Object[] constants = findConstants(aClass, String.class);
        String[] fields = new String[constants.length];
        // The Object[] cannot simply be cast to String[]. Copying into a real String[] works
        // because every element is a String.
        System.arraycopy(constants, 0, fields, 0, constants.length);

        return fields;
    }

    /**
     * Returns the values of all public static final int fields of a class.
     *
     * @param aClass the class that has the int constants
     * @return an array with the values of the int constants of the class
     */
    public static int[] findIntValues(Class aClass) {
        // Integer.TYPE matches only fields of primitive type int, not Integer. Field.get boxes
        // each value, so the cast below holds.
        Object[] constants = findConstants(aClass, Integer.TYPE);
        int[] values = new int[constants.length];
       
        for (int i = 0; i < constants.length; i++) {
            values[i] = ((Integer) constants[i]).intValue();
        }

        return values;
    }
    /**
     * Returns the values of all public static final fields of a class that have the given type.
     *
     * @param aClass the class that has the constants
     * @param returnType the return type to use when searching for constants
     * @return an array with the values of all fields of the class that are public, static, final
     *          and have the expected return type
     */
    protected static Object[] findConstants(Class<?> aClass, Class<?> returnType) {
        Vector constants = new Vector();
        // getDeclaredFields returns only this class's own fields, not inherited constants.
        // Reflection does not guarantee their order, so indices in assertUnique messages may not
        // follow source order.
        Field[] fields = aClass.getDeclaredFields();

        for (int i = 0; i < fields.length; i++) {
            if (isPublicStaticFinal(fields[i], returnType)) {
                try {
                    // null is the receiver because only static fields pass the filter.
                    constants.addElement(fields[i].get(null));
                } catch (IllegalAccessException e) {
                    // since we know we can access all the fields, we can't get to this code
                    Assert.fail(e.toString());
                }
            }
        }

        Object[] values = new Object[constants.size()];
        constants.copyInto(values);

        return values;
    }

    /**
     * Tests whether a field meets specific criteria.
     * The field must be public, static, final, and have the
     * specified return type.
     *
     * @param field the field to test
     * @param returnType the expected return type of the field
     * @return true if the field meets all criteria; false otherwise
     */
    public static boolean isPublicStaticFinal(Field field, Class<?> returnType) {
        // The type must equal returnType exactly. Subtypes and boxed or unboxed counterparts do
        // not match.
        return Modifier.isPublic(field.getModifiers())
                && Modifier.isStatic(field.getModifiers())
                && Modifier.isFinal(field.getModifiers())
                && field.getType().equals(returnType);
    }

    /**
     * Verify that a String contains a substring.
     *
     * @param substring the test substring
     * @param realContainer the String that should contain substring
     */
    public static void assertContains(String substring, String realContainer) {
        // An empty substring is always contained and passes.
        if (!realContainer.contains(substring)) {
            Assert.fail("String <" + realContainer + "> does not contain <" + substring + ">.");
        }
    }

    /**
     * Verifies that all elements of the <code>expected</code> collection are inside the <code>actual</code> one.
     * 
     * @param expected The collection with the expected values.
     * @param actual The collection with the actual values.
     */
    public static void assertContains(Collection<?> expected, Collection<?> actual) {
        // Only membership is checked. Duplicates in expected are not counted, so expected [a, a]
        // against actual [a] passes.
        for (Object element : expected) {
            if (!actual.contains(element)) {
                Assert.fail("The collection does not contain <" + element + ">.");
            }
        }
    }
    
    /**
     * Verify that a string element is in a collection. 
     *
     * This test fails if the element is not found
     * (The collection.contains method delegates to the equals method of the element).
     * 
     * @param element the String element to search for
     * @param collection a Collection of String elements to examine for their element
     */
    public static void assertContains(String element, Collection<String> collection) {
        Assert.assertTrue("The collection does not contain <" + element + ">", collection.contains(element));
    }
    
    /**
     * Attempts to generically test an attribute.
     * 
     * @param obj The object with the attribute.
     * @param attributeName The name of the attribute.
     */
    public static void testAttribute(Object obj, String attributeName) {
       testAttribute(obj, attributeName, "xxxx");
    }
    
    
    /**
     * Attempts to generically test an attribute.
     * It retrieves its type to determine what to do next. 
     * 
     * @param obj The object with the attribute.
     * @param attributeName The name of the attribute.
     * @param newValue The new value to set for this attribute.
     */
    public static void testAttribute(Object obj, String attributeName, Object newValue) {
        if (obj == null) {
            throw new IllegalArgumentException("The object cannot be null.");
        }
        
        if (attributeName == null) {
            throw new IllegalArgumentException("The attribute cannot be null.");
        }
        
        try {
            // Capitalises only the first character: "name" gives getName and setName. An empty
            // name throws StringIndexOutOfBoundsException here.
            String capAttrib = attributeName.substring(0, 1).toUpperCase() + attributeName.substring(1);
            
            String getMethodName = "get" + capAttrib;
            // getMethod finds only public methods, inherited ones included.
            Method getMethod = obj.getClass().getMethod(getMethodName);
            Class returnType = getMethod.getReturnType();

            String setMethodName = "set" + capAttrib;
            // The setter is looked up by the getter's exact return type. A setter taking a
            // supertype or a boxed variant is not found.
            Method setMethod = obj.getClass().getMethod(setMethodName, returnType);
            
            // newValue must be assignable to that type, or invoke throws IllegalArgumentException,
            // which propagates unchanged. The default "xxxx" suits String attributes only.
            setMethod.invoke(obj, newValue);
            
            Object retrievedValue = getMethod.invoke(obj);
            
            // Compared with equals, so a getter returning an equal copy passes.
            Assert.assertEquals("Attribute '" + attributeName + "' on '" + obj + "' is wrong: ", newValue, retrievedValue);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Assert.fail("Could not find some method for attribute '" + attributeName + "': " + e.getLocalizedMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Assert.fail("Could not invoke some method for attribute '" + attributeName + "': " + e.getTargetException().getLocalizedMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Assert.fail("Could not access some method for attribute '" + attributeName + "': " + e.getLocalizedMessage());
        }
        
    }

    
    /**
     * Asserts for equality between two Vector elements. 
     * 
     * If the strict flag is set to true, then this method behaves like Assert.assertEquals().
     * In other words, the two vectors are assumed be equal in objects and position of each object.
     * 
     * If strict is set to false, then this method only tests if the two vectors have the same size and elements.
     * 
     * @param expected The first vector to assert.
     * @param actual The second vector to assert.
     * @param strict If true, then this vector is expected to be the same as the expected one. Otherwise only
     *        size and contained elements are compared.
     */
    public static void assertEquals(Vector expected, Vector actual, boolean strict) {
        if (strict) {
            Assert.assertEquals(expected, actual);            
        } else {
            // Non-strict mode ignores order and duplicates. Expected [a, a] against actual [a, b]
            // passes, since both have size 2 and contain a.
            Assert.assertEquals("Vector size is different", expected.size(), actual.size());
            for (int i = 0; i < expected.size(); i++) {
                Object element = expected.elementAt(i);
                Assert.assertTrue("Vector element <" + i + "> from expected is missing from actual.", actual.contains(element));
            }
        }
    }
    
    
    /**
     * Tests that calling {@link Externalizable#writeExternal(java.io.ObjectOutput)} and {@link Externalizable#readExternal(java.io.ObjectInput)}
     * will not produce an error.
     * 
     * @param obj The object to externalize/internalize.
     */
    public static void testExternalizable(Externalizable obj) {
        try {
            ByteArrayOutputStream bOutStream = new ByteArrayOutputStream();
            ObjectOutputStream objOut = new ObjectOutputStream(bOutStream);

            // The same object is written and then read back into itself. Only the absence of an
            // exception is checked, not that the state survived the round trip.
            obj.writeExternal(objOut);
            // Closing flushes the stream's internal block buffer. Without it, toByteArray could
            // miss the last written data.
            objOut.close();

            ByteArrayInputStream bInStream = new ByteArrayInputStream(bOutStream.toByteArray());
            // The constructor reads the stream header written by the ObjectOutputStream
            // constructor, so both must be standard object streams.
            ObjectInputStream objIn = new ObjectInputStream(bInStream);
            obj.readExternal(objIn);

            objIn.close();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Assert.fail("Error testing externalization of '" + obj + "' : " + e.getLocalizedMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Assert.fail("Error testing externalization of '" + obj + "' : " + e.getLocalizedMessage());
        }
    }

    
    /**
     * Verifies that the given Persistable does not exist in the DB.
     * 
     * @param obj The object that does not exist in the database.
     * @throws WTException
     */
    public static void assertObjectNoLongerExists(Persistable obj) throws WTException {
        try {
            // Reaching the next line means the object was found. Assert.fail throws an
            // AssertionError, which the catch below does not swallow.
            Persistable foundObj = ObjectReference.newObjectReference(obj.getPersistInfo().getObjectIdentifier()).getObject();
            Assert.fail("Object '" + obj + "' should no longer exist but was '" + foundObj + "'.");
        } catch (WTRuntimeException e) {
            Throwable cause = e.getCause();
            // Only a WTRuntimeException caused by ObjectNoLongerExistsException counts as success.
            if (! (cause instanceof ObjectNoLongerExistsException)) {
                cause.printStackTrace();
                Assert.fail("Expected ObjectNoLongerExistsException but was '" + cause.getClass().getName() + "'.");                
            }
        }
    }
    
    
    
    /**
     * Asserts that a given string starts with a certain value. 
     * 
     * @param expected The expected prefix.
     * @param actual The actual string to verify.
     */
    public static void assertStartsWith(String expected, String actual) {
        // An empty expected prefix always passes.
        if (! actual.startsWith(expected)) {
            Assert.fail("String '" + actual + "' should start with '" + expected + "'.");
        }
    }



}

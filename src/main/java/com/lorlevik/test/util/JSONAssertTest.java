/*
 * JUnit tests for JSONAssert: equality that ignores key order in objects, and subset checks for
 * objects and arrays. They also cover the private helpers isSubType and sameValue, reached through
 * PrivilegedAccessor.invokeMethod2 on a shared JSONAssert instance created before the tests run.
 */
package com.lorlevik.test.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/** Test class for JSON assertEquals */
public class JSONAssertTest {
    
    @BeforeClass
    public static void setUpClass() {
        // The helper wrappers below pass this instance as the call target, so it must exist before
        // testIsSubType and testSameValue run.
        instance = new JSONAssert();
    }
    
    @AfterClass
    public static void tearDownClass() {
        instance = null;
    }
    
    @Test
    public void testAssertEquals() throws JSONException {
        AssertionError ae = null;
        
        JSONObject jsonObject = new JSONObject("{toy:train, game:checkers, pet:fish, food:pizza}");
        // Same pairs as jsonObject, in a different key order and with a trailing comma, so the
        // equality must ignore ordering.
        JSONObject jsonObject2 = new JSONObject("{food:pizza, game:checkers, pet:fish, toy:train, }");
        JSONAssert.assertEquals(jsonObject, jsonObject2);
        
        JSONObject jsonObject3 = new JSONObject("{food:apple, game:sorry}");
        try {
            // jsonObject3 lacks the toy and pet keys, so the containment check in the
            // expected-to-actual direction already fails.
            JSONAssert.assertEquals(jsonObject, jsonObject3);
        } catch (AssertionError e) {
            ae = e;
        }
        Assert.assertNotNull("An assertion should have been triggered.", ae);

        JSONArray jsonArray1 = new JSONArray();
        jsonArray1.put(jsonObject);
        JSONArray jsonArray2 = new JSONArray();
        jsonArray2.put(jsonObject2);
        // Arrays are compared position by position, and the single elements match despite their
        // key order.
        JSONAssert.assertEquals(jsonArray1, jsonArray2);

        JSONArray jsonArray3 = new JSONArray();
        jsonArray3.put(jsonObject3);
        ae = null;
        try {
            // Both arrays have length 1, so the failure comes from the differing element, not the
            // length check.
            JSONAssert.assertEquals(jsonArray1, jsonArray3);
        } catch (AssertionError e) {
            ae = e;
        }
        Assert.assertNotNull("An assertion should have been triggered.", ae);
    }
    
    @Test
    public void testAssertContainsJSONObject() throws JSONException {
        AssertionError ae = null;

        JSONObject superset = new JSONObject("{alpha:aleph, beta:beth, gamma:gimmel}");
        JSONObject subset = new JSONObject();
        
        // An empty subset has no keys to check, so it is contained in any object.
        JSONAssert.assertContains(subset, superset);
        subset.put("alpha", "aleph");
        JSONAssert.assertContains(subset, superset);
        subset.put("beta", "beth");
        JSONAssert.assertContains(subset, superset);
        subset.put("gamma", "gimmel");
        JSONAssert.assertContains(subset, superset);
        
        try {
            subset.put("delta", "daleth");
            // delta is absent from the superset, so the key-set check fails at once.
            JSONAssert.assertContains(subset, superset);
        } catch (AssertionError e) {
            ae = e;
        }
        Assert.assertNotNull("An assertion should have been triggered.", ae);
    }
    
    @Test
    public void testAssertContainsJSONArray() throws JSONException {
        JSONArray superset = new JSONArray();
        superset.put(new JSONObject("{one:able, two:baker, three:charlie}"));

        JSONArray subset = new JSONArray();
        subset.put(new JSONObject("{three:charlie, two:baker, one:able}"));

        // Array containment requires equal lengths; the element objects are compared as subsets,
        // so their key order does not matter.
        JSONAssert.assertContains(subset, superset);
    }
    
    @Test
    public void testIsSubType() {
    	Assert.assertTrue(isSubType(null,null));
    	Assert.assertTrue(isSubType(new JSONObject(),new JSONObject()));
    	Assert.assertTrue(isSubType(new JSONArray(),new JSONArray()));
    	
    	Assert.assertTrue(isSubType("abc","xyz"));
    	// The anonymous subclass is assignable to JSONObject, which is the direction isSubType
    	// tests: superset class from subset class.
    	Assert.assertTrue(isSubType(new JSONObject() {},new JSONObject()));
    	Assert.assertTrue(isSubType(new Object(),new Object()));
    	Assert.assertTrue(isSubType(new StringBuilder(),new StringBuilder()));

    	// Unrelated classes in either order are not assignable, so both checks are false.
    	Assert.assertFalse(isSubType(new JSONArray(),new JSONObject()));
    	Assert.assertFalse(isSubType(new JSONObject(),new JSONArray()));
        
    }
    
	private static JSONAssert instance;
	
	private static boolean isSubType(Object subsetObject, Object supersetObject) {
		// Names the exact parameter types Object and Object so that the private isSubType is
		// looked up, then unboxes its Boolean result.
		return (Boolean)PrivilegedAccessor.invokeMethod2(instance, "isSubType",
				new Class<?>[]{Object.class,Object.class}, 
				new Object[]{subsetObject,supersetObject});
	}
	
    @Test
    public void testSameValue() {
    	// Two nulls count as the same value; non-null values are compared with equals.
    	Assert.assertTrue(sameValue(null,null));
    	Assert.assertTrue(sameValue("",""));
    	Assert.assertTrue(sameValue("abc123","abc123"));
    	
    	Assert.assertFalse(sameValue("abc123","xzy456"));
    }
    
	private static boolean sameValue(Object subsetObject, Object supersetObject) {
		return (Boolean)PrivilegedAccessor.invokeMethod2(instance, "sameValue",
				new Class<?>[]{Object.class,Object.class}, 
				new Object[]{subsetObject,supersetObject});
	}
    
}

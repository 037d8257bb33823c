package com.lorlevik.test.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JUnit Assert class for JSON.
 *
 * This assertion class is designed to provide an expected value assertion. The
 * order of the fields in a JSONObject is immaterial in assertEquals(); when
 * determining equality for primitives or object references (other than JSON)
 * the equals() method is used.
 *
 */
public class JSONAssert {

    /**
     * Asserts that the actual JSONObject is equal to the expected. If not, an
     * AssertionError is thrown.
     *
     * @param expected
     * @param actual
     */
    public static void assertEquals(JSONObject expected, JSONObject actual) {
        assertEquals("The JSONObjects are not equal", expected, actual);
    }

    public static void assertEquals(String message, JSONObject expected, JSONObject actual) {
        // Containment must hold in both directions. Arrays also require equal length, so the
        // result is deep equality with key order ignored.
        boolean equal = isContainedIn(expected, actual) && isContainedIn(actual, expected);
        if (!equal) {
            throw new AssertionError(message + " expected:<" + expected + "> but was:<" + actual + ">");
        }
    }

    /**
     * Asserts that the actual JSONArray is equal to the expected. If not, an
     * AssertionError is thrown.
     *
     * @param expected
     * @param actual
     */
    public static void assertEquals(JSONArray expected, JSONArray actual) {
        assertEquals("The JSONArrays are not equal", expected, actual);
    }

    public static void assertEquals(String message, JSONArray expected, JSONArray actual) {
        boolean equal = isContainedIn(expected, actual) && isContainedIn(actual, expected);
        if (!equal) {
            throw new AssertionError(message + " expected:<" + expected + "> but was:<" + actual + ">");
        }
    }

    /**
     * Asserts that the subset JSONObject is contained within the actual 
     * JSONObject. If not, an AssertionError is thrown.
     *
     * @param subset The subset object
     * @param superset The actual object
     */
    public static void assertContains(JSONObject subset, JSONObject superset) {
        assertContains("The JSONObject is not a subset of the actual JSONObject", subset, superset);
    }

    /**
     * Asserts that the subset JSONObject is contained within the actual 
     * JSONObject. If not, an AssertionError is thrown.
     *
     * @param message message to trigger upon failure
     * @param subset The subset object
     * @param superset The actual object
     */
    public static void assertContains(String message, JSONObject subset, JSONObject superset) {
        if (!isContainedIn(subset, superset)) {
            throw new AssertionError(message + " expected:<" + subset + "> but was:<" + superset + ">");
        }
    }

    /**
     * Asserts that the subset JSONArray is contained within the actual 
     * JSONArray. If not, an AssertionError is thrown.
     *
     * @param subset The subset object
     * @param superset The actual object
     */
    public static void assertContains(JSONArray subset, JSONArray superset) {
        assertContains("The JSONArray is not a subset of the actual JSONArray", subset, superset);
    }

    /**
     * Asserts that the subset JSONArray is contained within the actual 
     * JSONArray. If not, an AssertionError is thrown.
     *
     * @param message message to trigger upon failure
     * @param subset The subset object
     * @param superset The actual object
     */
    public static void assertContains(String message, JSONArray subset, JSONArray superset) {
        if (!isContainedIn(subset, superset)) {
            throw new AssertionError(message + " expected:<" + subset + "> but was:<" + superset + ">");
        }
    }

    /**
     * Every subset key must exist in superset with a matching value, and extra superset keys are
     * allowed. Nested objects apply the same rule, so extra keys are allowed at every depth.
     */
    private static boolean isContainedIn(JSONObject subset, JSONObject superset) {
        Set<String> subsetKeys = getKeys(subset);
        Set<String> supersetKeys = getKeys(superset);

        if (!supersetKeys.containsAll(subsetKeys)) {
            return false;                       // superset does not contain all keys
        }

        for (String key : subsetKeys) {
            try {
                Object subsetObject = subset.get(key);
                Object supersetObject = superset.get(key);
                
                // This check runs first so the casts below cannot fail. The superset value's class
                // must equal the subset value's class or be a superclass of it, so Integer 1
                // against Long 1 fails.
                if (!isSubType(subsetObject, supersetObject)) {
                    return false;
                }
                
                if (subsetObject instanceof JSONObject) {
                    if (!isContainedIn((JSONObject) subsetObject, (JSONObject) supersetObject)) {
                        return false;   // subset object is not contained in superset object
                    }
                } else if (subsetObject instanceof JSONArray) {
                    if (!isContainedIn((JSONArray) subsetObject, (JSONArray) supersetObject)) {
                        return false;   // subset object is not contained in superset object
                    }
                } else if (!sameValue(subsetObject, supersetObject)) {
                    return false;       // subset object is not equal to the superset object 
                }
            } catch (JSONException e) {
                return false;           // value no longer exists in JSONObject
            }
        }
        return true;
    }

    /**
     * Arrays compare position by position and must have the same length. Containment applies
     * inside each element, not to the set of elements. For example, [{"a":1}] is contained in
     * [{"a":1,"b":2}], but [1] is not contained in [1,2].
     */
    private static boolean isContainedIn(JSONArray subset, JSONArray superset) {
        if (subset.length() != superset.length()) {
            return false;                           // length is not the same
        }

        int len = subset.length();

        for (int i = 0; i < len; i++) {
            try {
                Object subsetObject = subset.get(i);
                Object supersetObject = superset.get(i);
                
                if (!isSubType(subsetObject, supersetObject)) {
                    return false;
                }
                
                if (subsetObject instanceof JSONObject) {
                    if (!isContainedIn((JSONObject) subsetObject, (JSONObject) supersetObject)) {
                        return false;   // subset object is not contained in superset object
                    }
                } else if (subsetObject instanceof JSONArray) {
                    if (!isContainedIn((JSONArray) subsetObject, (JSONArray) supersetObject)) {
                        return false;   // subset object is not contained in superset object
                    }
                } else if (!sameValue(subsetObject, supersetObject)) {
                    return false;       // subset object is not equal to the superset object 
                }
            } catch (JSONException e) {
                return false;           // value no longer exists in JSONArray
            }
        }
        return true;
    }
    
    @SuppressWarnings("unchecked")
	private static Set<String> getKeys(JSONObject obj) {
        // Collected into a Set so the two key collections can be compared with containsAll.
        Set<String> keys = new HashSet<String>();

        Iterator<String> i = obj.keys();
        while (i.hasNext()) {
            keys.add(i.next());
        }
        return keys;
    }

	private static boolean isSubType(Object subsetObject, Object supersetObject) {
		// Two nulls count as matching types; a single null never matches.
		if (subsetObject == null && supersetObject == null)
			return true;
		if (subsetObject == null || supersetObject == null)
			return false;
		// The direction matters. An anonymous JSONObject subclass as subset passes against a plain
		// JSONObject, but the reverse does not.
		return supersetObject.getClass().isAssignableFrom(subsetObject.getClass());
	}
    
	private static boolean sameValue(Object subsetObject, Object supersetObject) {
		// Null-safe equals. Values reaching this line are neither JSONObject nor JSONArray.
		return subsetObject == null ? supersetObject == null : subsetObject.equals(supersetObject);
	}
    
}

/*
 * Compares expected and actual values in tests, with null handling and type-specific rules. Two
 * nulls match and one null does not. Arrays are compared element by element through compare, so
 * nested arrays work. Dates match within one second, streams match byte by byte, and all other
 * objects fall back to equals. Comparing streams consumes and closes them.
 */
package com.lorlevik.test.remote.ie;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Date;

public class TestUtil {
    public static boolean compare(Object x, Object y) {
        // both null
        if (x == null && y == null)
            return true;
        
        // one of them is null
        if (x != null && y == null || x == null && y != null) {
            // Exactly one null means no match.
            return false;
        }
        
        // both are not null
        Class xClass = x.getClass();
        Class yClass = y.getClass();
        
       // both arrays
        if (xClass.isArray() && yClass.isArray())
            return compareArray(x, y);
        
        // both strings
        if ((xClass == yClass) && xClass == String.class)
            return ((String)x).equals(y);

        // both primitive
        if (xClass.isPrimitive()  && yClass.isPrimitive())
            return x == y;

        // neither is primitive
        if (!xClass.isPrimitive()  && !yClass.isPrimitive()) {
            // both dates
            if (x instanceof Date && y instanceof Date)
                return compareDate((Date)x, (Date)y);
            
            // both input stream
            if (x instanceof InputStream && y instanceof InputStream)
                return compareStream((InputStream)x, (InputStream)y);
            
            // TODO: more checking?
            
            // otherwise
            return x.equals(y);
        }
        
        // things other than the above cases
        return false;
    }
    
    public static boolean compareArray(Object x, Object y) {
        // Arrays of different lengths never match, and elements are compared with compare, so {1,
        // null} equals {1, null}.
        if (Array.getLength(x) != Array.getLength(y))
            return false;
        
        int length = Array.getLength(x);
        for (int i = 0; i < length; i++) {
            if (!compare(Array.get(x, i), Array.get(y, i)))
                return false;
        }
        
        return true;
    }
    
    public static boolean compareDate(Date x, Date y) {
        // Uses a strict bound: times 999 ms apart match, but 1000 ms apart do not.
        return Math.abs(x.getTime() - y.getTime()) < 1000; // less than 1 sec difference is tolerable
    }
    
    /**
     * Reads one byte from each stream per step; for "ab" against "abc", the third step gives -1
     * and 'c', so the result is false. Both streams are closed in every case, and a read error
     * returns false.
     */
    public static boolean compareStream(InputStream x, InputStream y) {
      
        if (x != null && y != null) {
            int ix = -1, iy = -1;
            
            try {
                while (true) {
                    ix = x.read();
                    iy = y.read();
                    if (ix == -1 && iy == -1)
                        return true;
                    if (ix == -1 || iy == -1)
                        return false;
                    if (ix != iy)
                        return false;                    
                }
            } catch (IOException e) {
                return false;
            } finally {
                try {
                    x.close();
                } catch (IOException e) { }
                try {
                    y.close();
                } catch (IOException e) { }
            }
        }
        
        // Reached only when either stream is null.
        return false;
    }

}

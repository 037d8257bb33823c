package com.lorlevik.test.util;

import java.util.ArrayList;
import java.util.List;

import mockit.MockUp;

/**
 * Managed Mock Up that is tracked centrally 
 * @param <T> - the type that the mock up represents
 * @see tearDownAllMocks() and resetAllMocks() for usage - helpful with JUnit Test classes.
 */

public class ManagedMockUp<T> extends MockUp<T> {

    /**
     * Shared by every instance. Each constructed mock stays here until tearDownAllMocks clears the
     * list.
     */
    private static List<ManagedMockUp> mockUps = new ArrayList<>();
    
    public ManagedMockUp() {
        super();
        // Registration happens in the constructor, so every subclass instance is tracked without
        // further calls.
        mockUps.add(this);
    }
    
    /** 
     * Implementation of larger logic so that MockUp can be reused.
     */
    public void reset() {
    }
    
    /**
     * Calls the implemented mock up's reset() method
     */
    public static void resetAllMocks() {
        for (ManagedMockUp mockUp : mockUps) {
            mockUp.reset();
        }
    }
    
    /**
     * Resets to default mock behavior and tears down.  Allows other tests to have different mocks
     */
    public static void tearDownAllMocks() {
        for (ManagedMockUp mockUp : mockUps) {
            // reset runs before tearDown so each mock gets its reset logic before removal.
            mockUp.reset();
            mockUp.tearDown();
        }
        // Cleared after the loop so later getInstance or resetAllMocks calls never reach torn-down
        // mocks.
        mockUps.clear();
    }
    
    /**
     * Obtain the instance of a mock up that is already being managed.  This method to be used in all mock up lambdas
     * 
     * @param expectedMockUp - The class of the expected mock up
     * @return the first managed mock up of the given class, or null if none
     */
    public static <M extends ManagedMockUp> M getInstance(Class<M> expectedMockUp){
        if (expectedMockUp == null) {
            return null;
        }
        
        // Scans in construction order; isInstance also matches subclasses of the requested class.
        for (ManagedMockUp mockUp : mockUps) {
            if (expectedMockUp.isInstance(mockUp)) {
                return (M) mockUp;
            }
        }
        
        return null;
    }
    
}

/*
 * Provides constructors, fields and methods at mixed access levels, including constructors
 * overloaded on Object and String, an overloaded method pair and a static method, as reflection
 * targets with distinct signatures.
 */
package com.lorlevik.test.util;

class TestClass {
    private Thread t;

    Object obj;

    String str;

    private double d = 1.0;

    TestClass() {
    }

    TestClass(Thread t) {
        this.t = t;
    }

    private TestClass(Object o) {
        obj = o;
    }

    private TestClass(String str) {
        this.str = str;
    }

    private void aVoidMethod() {
    }

    private Object anOverloadedMethod() {
        return new Object();
    }

    private Object anOverloadedMethod(Object o) {
        return o;
    }

    private static Integer aStaticMethod(Integer retVal) {
        return retVal;
    }
}

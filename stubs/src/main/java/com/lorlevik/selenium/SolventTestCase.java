package com.lorlevik.selenium;

/**
 * Stand-in of the host's Selenium harness: the base class of Selenium test classes. The test report
 * processor lists the tests of its subclasses; nothing else is needed of it here.
 */
public abstract class SolventTestCase {
}

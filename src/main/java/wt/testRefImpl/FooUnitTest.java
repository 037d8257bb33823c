package wt.testRefImpl;

import org.junit.Test;

/**
 * Name ends in UnitTest and it runs under the default JUnit runner.
 */
public class FooUnitTest
{
    @Test
    public void test()
    {
        // Just a method that doesn't do anything
    }
}

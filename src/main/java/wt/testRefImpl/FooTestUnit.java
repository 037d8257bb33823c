package wt.testRefImpl;

import org.junit.Test;

/**
 * Name ends in TestUnit and it runs under the default JUnit runner.
 */
public class FooTestUnit
{
    @Test
    public void test()
    {
        // Just a method that doesn't do anything
    }
}

package wt.testRefImpl;

import org.junit.Test;

/**
 * Name ends in Unit and it runs under the default JUnit runner.
 */
public class FooUnit
{
    @Test
    public void test()
    {
        // Just a method that doesn't do anything
    }
}

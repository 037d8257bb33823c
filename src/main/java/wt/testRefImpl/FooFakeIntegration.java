package wt.testRefImpl;

import org.junit.Test;
import org.junit.internal.runners.JUnit4ClassRunner;
import org.junit.runner.RunWith;

/**
 * Name ends in Integration, yet it runs under the plain JUnit4ClassRunner.
 */
@RunWith(JUnit4ClassRunner.class)
public class FooFakeIntegration
{
    @Test
    public void test()
    {
        // Just a method that doesn't do anything
    }
}

package wt.testRefImpl;

import org.junit.Test;
import org.junit.internal.runners.JUnit4ClassRunner;
import org.junit.runner.RunWith;

/**
 * Name ends in IntegrationTest, yet it runs under JUnit4ClassRunner.
 */
@RunWith(JUnit4ClassRunner.class)
public class FooFakeIntegrationTest
{
    @Test
    public void test()
    {
        // Just a method that doesn't do anything
    }
}

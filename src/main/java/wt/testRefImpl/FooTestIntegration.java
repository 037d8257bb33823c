package wt.testRefImpl;

import com.lorlevik.test.remote.Integration;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Name ends in TestIntegration and it runs under the Integration runner.
 */
@RunWith(Integration.class)
public class FooTestIntegration
{
    @Test
    public void test()
    {
        // Just a method that doesn't do anything
    }
}

package wt.testRefImpl;

import com.lorlevik.test.remote.Server;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Name ends in ServerTest and it runs under the Server runner.
 */
@RunWith(Server.class)
public class FooServerTest
{
    @Test
    public void test()
    {
        // Just a method that doesn't do anything
    }
}

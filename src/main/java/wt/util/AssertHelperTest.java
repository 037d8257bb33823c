/*
 * Two JUnit tests of AssertHelper.assertNoException, each calling it inside a try and capturing
 * any Error thrown: a null exception must throw nothing, and a non-null one must yield an Error
 * whose cause is that same instance.
 */
package wt.util;

import org.junit.Assert;
import org.junit.Test;

public class AssertHelperTest
{
    @Test
    public void testAssertNoExceptionDoesNotThrowError()
    {
        Exception actual = null;
        Error e = null;

        try
        {
            AssertHelper.assertNoException("Test", actual);
        }
        catch (Error e1)
        {
            e = e1;
        }

        Assert.assertNull(e);
    }

    @Test
    public void testAssertNoExceptionThrowsError()
    {
        Exception expectedException = new Exception("Test");
        Exception actual = expectedException;
        Error e = null;

        try
        {
            AssertHelper.assertNoException("Test", actual);
        }
        catch (Error e1)
        {
            e = e1;
        }

        Assert.assertNotNull(e);
        Assert.assertSame(expectedException, e.getCause());
    }
}

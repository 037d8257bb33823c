package wt.testRefImpl;

public class FooZero
{
    public void test()
    {
        // Just a method that doesn't do anything
    }
}

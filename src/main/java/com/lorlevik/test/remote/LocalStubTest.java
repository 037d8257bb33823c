/*
 * Exercises LocalStub with the method server turned off for the whole class, so any call that
 * reaches the wrapped server ends in NoMethodServerException. Each test starts with a fresh stub
 * that proxies PersistenceManager with an object returning a known QueryResult, and with that stub
 * enabled; calls go through PersistenceHelper.manager to reach it.
 */
package com.lorlevik.test.remote;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import wt.fc.PersistenceHelper;
import wt.fc.PersistenceManager;
import wt.fc.QueryResult;
import wt.part.WTPart;
import wt.pds.StatementSpec;
import wt.query.QuerySpec;
import wt.util.WTException;

public class LocalStubTest {
  
  private QueryResult queryResult;
  private QuerySpec querySpec;
  private MethodServerStub stub;
  private Object proxy;
  
  @BeforeClass
  public static void disable() {
    // Done once per class; the tests that expect NoMethodServerException depend on it.
    RemoteUtils.disableMethodServer();
  }
  
  @AfterClass
  public static void enable() {
    RemoteUtils.enableMethodServer();
  }
  
  @Before
  public void setUp() throws Exception {
    queryResult = new QueryResult();
    stub = RemoteUtils.newLocalStub();
    // A plain object, not a PersistenceManager: the stub matches find by name and compatible
    // parameter types, so only this one method is served locally.
    proxy = new Object() {
      @SuppressWarnings("unused")
      public QueryResult find(QuerySpec spec) throws WTException {
        return queryResult;
      }
    };
    stub.addProxy(PersistenceManager.class, proxy);
    querySpec = new QuerySpec(WTPart.class);
    // Enabled after the proxy is added; enable also resets the invocation count to zero, which
    // testInvocationCount starts from.
    stub.enable();
  }
  
  @After
  public void tearDown() throws Exception {
    stub.removeProxy(PersistenceManager.class);
    stub.disable();
  }
  
  @Test
  public void testAddProxy() throws Exception {
    Assert.assertSame(queryResult, find(querySpec));
  }
  
  @Test(expected = NoMethodServerException.class)
  public void testRemoveProxy() throws Exception {
    stub.removeProxy(PersistenceManager.class);
    // Without this, the stub would auto-create a nice mock and the call would not reach the
    // disabled server.
    stub.setAutoProxy(false); // Make mocking explicit
    find(querySpec);
  }
  
  @Test
  public void testAutoProxy() throws Exception {
    stub.removeProxy(PersistenceManager.class);
    // With no explicit proxy, autoProxy installs an EasyMock nice mock, whose find returns null.
    Assert.assertNull(find(querySpec));
  }
  
  @Test(expected = NoMethodServerException.class)
  public void testNonProxiedMethod() throws Exception {
    // The cast passes StatementSpec as the parameter type, and the proxy's find takes QuerySpec,
    // which a StatementSpec argument does not match, so the call falls through to the server.
    PersistenceHelper.manager.find((StatementSpec) querySpec);
  }
  
  @Test(expected = NoMethodServerException.class)
  public void testDisable() throws Exception {
    stub.disable();
    find(querySpec);
  }
  
  @Test
  public void testIsEnabled() throws Exception {
    Assert.assertTrue(stub.isEnabled());
    stub.disable();
    Assert.assertFalse(stub.isEnabled());
    stub.enable();
    Assert.assertTrue(stub.isEnabled());
  }
  
  @Test
  public void testAutoProxyTrueByDefault() throws Exception {
    Assert.assertTrue(stub.isAutoProxy());
  }
  
  @Test
  public void testResetAutoProxy() throws Exception {
    stub.setAutoProxy(false);
    Assert.assertFalse(stub.isAutoProxy());
    stub.disable();
    Assert.assertFalse(stub.isAutoProxy());
  }
  
  @Test
  public void testInvocationCount() throws Exception {
    Assert.assertEquals(0, stub.getInvocationCount());
    find(querySpec);
    Assert.assertEquals(1, stub.getInvocationCount());
    find(querySpec);
    Assert.assertEquals(2, stub.getInvocationCount());
    stub.disable();
    Assert.assertEquals(2, stub.getInvocationCount());
    stub.enable();
    Assert.assertEquals(0, stub.getInvocationCount());
  }
  
  @Test
  public void testNewStub() throws Exception {
    // This second stub is not enabled yet, so the first stub still answers; once enabled, it has
    // no proxy and auto-mocks.
    MethodServerStub stub = RemoteUtils.newLocalStub();
    Assert.assertSame(queryResult, find(querySpec));
    stub.enable();    
    Assert.assertNull(find(querySpec)); // Auto-proxied nice mock returns null
  }
  
  @Test
  public void testRemoveByForwarder() throws Exception {
    stub.removeProxy(PersistenceManager.class);
    Assert.assertNull(find(querySpec));
  }
  
  @Test
  public void testAddByForwarder() throws Exception {
    MethodServerStub stub = RemoteUtils.newLocalStub();
    stub.addProxy(PersistenceManager.class, proxy);
    stub.enable();
    Assert.assertSame(queryResult, find(querySpec));
  }
  
  private QueryResult find(QuerySpec querySpec) throws Exception {
    return PersistenceHelper.manager.find(querySpec);
  }
  
  @Test(expected = IllegalArgumentException.class)
  public void testAddNonInterface() throws Exception {
    // String is neither an interface nor a RemoteAccess forwarder, so no remote interface is found
    // and addProxy rejects it.
    stub.addProxy(String.class, "foo");
  }
  
  @Test(expected = IllegalArgumentException.class)
  public void testAddNonInterfaceRemoteAccess() throws Exception {
    stub.addProxy(ServerStub.Remote.class, "foo");
  }
  
  @Test
  public void testExceptionHandling() throws Exception {
    stub.removeProxy(PersistenceManager.class);
    final WTException wte = new WTException("test");
    Object thrower = new Object() {
      @SuppressWarnings("unused")
      public QueryResult find(QuerySpec spec) throws WTException {
        throw wte;
      }
    };
    stub.addProxy(PersistenceManager.class, thrower);
    Exception caught = null;
    try {
      find(querySpec);
    } catch (Exception e) {
      caught = e;
    }
    // The proxy's own WTException must reach the caller, not the InvocationTargetException the
    // stub throws around it.
    Assert.assertEquals(wte, caught);
  }
  
}

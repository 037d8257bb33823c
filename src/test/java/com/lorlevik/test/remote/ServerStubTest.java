/*
 * Checks that a MethodServerStub reroutes PersistenceManager calls to a proxy object only while
 * the proxy is registered and the stub is enabled. setUp logs in, stores a part the real store can
 * find, and installs Proxy. tearDown undoes that and deletes the part.
 */
package com.lorlevik.test.remote;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import wt.fc.PersistenceHelper;
import wt.fc.PersistenceManager;
import wt.fc.QueryResult;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTSet;
import wt.part.WTPart;
import wt.pds.StatementSpec;
import wt.query.QuerySpec;
import wt.util.WTException;

/**
 * A server stub registers its proxies with the testable manager service inside the method server,
 * which the build starts with wt.method.services.handler=com.lorlevik.test.remote.TestableServicesHandler.
 */
public class ServerStubTest {

  public static class Proxy {
    /**
     * A fixed result, so assertSame can tell a proxied answer from one the store built.
     */
    static final QueryResult RESULT = new QueryResult();

    public QueryResult find(QuerySpec spec) {
      return RESULT;
    }
  }

  public static class FailingProxy {
    public QueryResult find(QuerySpec spec) throws WTException {
      throw new WTException("proxy failed");
    }
  }

  private MethodServerStub stub;
  private WTPart part;
  private QuerySpec spec;

  @Before
  public void setUp() throws Exception {
    LoginUtils.login();
    part = (WTPart) PersistenceHelper.manager.store(WTPart.newWTPart("ServerStubTest", "ServerStubTest"));
    spec = new QuerySpec(WTPart.class);
    stub = RemoteUtils.newServerStub();
    // Enabled before the proxy is added; the first test checks both states right away.
    stub.enable();
    stub.addProxy(PersistenceManager.class, new Proxy());
  }

  @After
  public void tearDown() throws Exception {
    stub.removeProxy(PersistenceManager.class);
    stub.disable();
    WTSet set = new WTHashSet();
    set.add(part);
    PersistenceHelper.manager.delete(set);
  }

  @Test
  public void testProxyAnswersOnlyWhileAddedAndEnabled() throws Exception {
    Assert.assertTrue(stub.isEnabled());
    Assert.assertTrue(stub.isProxied(PersistenceManager.class));
    Assert.assertSame(Proxy.RESULT, PersistenceHelper.manager.find(spec));
    // The StatementSpec cast picks another find overload, one Proxy does not declare, so this call
    // reaches the store even while proxied.
    assertFromStore(PersistenceHelper.manager.find((StatementSpec) spec));

    stub.removeProxy(PersistenceManager.class);
    // With the proxy removed but the stub still enabled, the store answers.
    assertFromStore(PersistenceHelper.manager.find(spec));

    stub.addProxy(PersistenceManager.class, new Proxy());
    stub.disable();
    Assert.assertFalse(stub.isEnabled());
    // A registered proxy is passed over while the stub is disabled.
    assertFromStore(PersistenceHelper.manager.find(spec));
  }

  @Test
  public void testProxyExceptionReachesTheCallerAsDeclared() throws Exception {
    // Removes the Proxy from setUp so the failing proxy is the one registered for the manager.
    stub.removeProxy(PersistenceManager.class);
    stub.addProxy(PersistenceManager.class, new FailingProxy());
    try {
      PersistenceHelper.manager.find(spec);
      Assert.fail("The proxy's exception was not thrown");
    } catch (WTException e) {
      // The checked WTException reaches the caller with its own message.
      Assert.assertEquals("proxy failed", e.getMessage());
    }
  }

  private void assertFromStore(QueryResult result) {
    Assert.assertNotSame(Proxy.RESULT, result);
    // The result holds the part stored in setUp, which shows the query ran against the store.
    Assert.assertTrue(result.getObjectVectorIfc().getVector().contains(part));
  }
}

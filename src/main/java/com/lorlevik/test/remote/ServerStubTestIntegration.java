/*
 * Checks, against a running method server, that a ServerStub proxy can replace
 * PersistenceManager.find with a canned result, and that removing the proxy or disabling the stub
 * brings back normal lookups. The login happens once per class. Before each test, setUp builds and
 * enables a fresh stub and registers a TestSerializable that returns a one-element QueryResult
 * holding FOO. All four tests carry @Ignore, so JUnit skips them.
 */
package com.lorlevik.test.remote;

import java.io.Serializable;
import java.util.Vector;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;

import wt.fc.ObjectVector;
import wt.fc.PersistenceHelper;
import wt.fc.PersistenceManager;
import wt.fc.QueryResult;
import wt.part.WTPart;
import wt.pds.StatementSpec;
import wt.query.QuerySpec;
import wt.util.WTException;

@RunWith(Integration.class)
public class ServerStubTestIntegration {

    /**
     * Ignores the query and returns the stored QueryResult. It is Serializable because the proxy
     * is passed as an argument to the remote add call.
     */
    private static final class TestSerializable implements Serializable {

        private QueryResult qr;

        public TestSerializable() {
            super();
        }

        public TestSerializable(QueryResult qr) {
            this.qr = qr;
        }

        public QueryResult find(QuerySpec spec) throws WTException {
            return qr;
        }
    }

    private MethodServerStub stub;
    private QuerySpec querySpec;
    private QueryResult queryResult;
    private Vector<Object> expected;

    @BeforeClass
    public static void login() throws Exception {
        LoginUtils.login();
    }

    @Before
    public void setUp() throws Exception {
        stub = RemoteUtils.newServerStub();
        stub.enable();

        expected = new Vector<Object>();
        expected.addElement("FOO");
        queryResult = new QueryResult(new ObjectVector(expected));
        stub.addProxy(PersistenceManager.class,
            new TestSerializable(queryResult));

        querySpec = new QuerySpec(WTPart.class);
    }

    @Ignore @Test
    public void testAddServerProxy() throws Exception {

        //proxied call
        QueryResult result = find(querySpec);
        Assert.assertEquals(expected, result.getObjectVectorIfc().getVector());

        // The StatementSpec overload is expected not to return the canned result, unlike the
        // QuerySpec call above.
        QueryResult result1 =
            PersistenceHelper.manager.find((StatementSpec) querySpec);
        Assert.assertFalse(expected.equals(result1.getObjectVectorIfc()
            .getVector()));

        // proxy removal
        stub.removeProxy(PersistenceManager.class);

        // Once the proxy is removed, the QuerySpec call must no longer return the canned vector.
        QueryResult result2 = find(querySpec);
        Assert.assertFalse(expected.equals(result2.getObjectVectorIfc()
            .getVector()));
    }

    @Ignore @Test(expected=UnsupportedOperationException.class)
    public void testSetAutoProxy() {
        stub.setAutoProxy(true);
    }

    @Ignore @Test
    public void testAutoProxyIsFalse() {
        Assert.assertFalse(stub.isAutoProxy());
    }

    @Ignore @Test
    public void testDisable() throws Exception {
        stub.disable();
        QueryResult result = find(querySpec);
        // After disable, the canned QueryResult itself is expected not to come back.
        Assert.assertFalse(queryResult.equals(result));
    }

    private QueryResult find(QuerySpec spec) throws Exception {
        return PersistenceHelper.manager.find(spec);
    }
}

/*
 * Three nested classes serve as inputs. Sample mixes a pass, a failure and an ignored test.
 * RolledBack stores objects under a class-level rollback, and RolledBackTwice asks for rollback on
 * both the class and the method. Each test runs one of them through JUnitCore and checks the
 * counts and what stayed in the database.
 */
package com.lorlevik.test.remote;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.RunListener;

import com.lorlevik.test.util.WTAssert;

import wt.eff.EffChangeAudit;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.method.RemoteMethodServer;

/**
 * Runs a class under the Server runner from the calling side: its tests run inside the method
 * server and their events, the Result among them, are replayed on the caller.
 */
public class ServerRunnerTest {

  @RunWith(Server.class)
  public static class Sample {

    @Test
    public void passes() {
      // Passes only when the server flag is set where the test runs.
      Assert.assertTrue(RemoteMethodServer.ServerFlag);
    }

    @Test
    public void fails() {
      Assert.fail("expected");
    }

    @Ignore
    @Test
    public void ignored() {
    }
  }

  @RunWith(Server.class)
  @Server.Rollback
  public static class RolledBack {

    /**
     * Filled by the tests and read by testClassRollbackLeavesNothingStored after the run.
     */
    static final List<Persistable> stored = new ArrayList<Persistable>();

    @Test
    public void storesOne() throws Exception {
      stored.add(PersistenceHelper.manager.store(EffChangeAudit.newEffChangeAudit(null)));
    }

    @Test
    public void storesAnother() throws Exception {
      stored.add(PersistenceHelper.manager.store(EffChangeAudit.newEffChangeAudit(null)));
    }
  }

  @RunWith(Server.class)
  @Server.Rollback
  public static class RolledBackTwice {

    static final List<Persistable> stored = new ArrayList<Persistable>();

    /**
     * Rollback on the method as well as the class; testRollbackThatCannotBeginRunsNoTest expects
     * this to end in one failure before storesOne stores anything.
     */
    @Server.Rollback
    @Test
    public void storesOne() throws Exception {
      stored.add(PersistenceHelper.manager.store(EffChangeAudit.newEffChangeAudit(null)));
    }
  }

  @Test
  public void testCountsOnTheCaller() {
    // Collects the Result passed to each testRunFinished call the listener receives.
    final List<Result> replayed = new ArrayList<Result>();
    JUnitCore core = new JUnitCore();
    core.addListener(new RunListener() {
      @Override
      public void testRunFinished(Result result) {
        replayed.add(result);
      }
    });
    Result result = core.run(Sample.class);

    // The ignored test is counted apart from the two that ran.
    Assert.assertEquals(2, result.getRunCount());
    Assert.assertEquals(1, result.getFailureCount());
    Assert.assertEquals(1, result.getIgnoreCount());
    // The first Result is the one replayed from the method server, the last the caller's own.
    Assert.assertEquals(2, replayed.size());
    Assert.assertEquals(2, replayed.get(0).getRunCount());
    Assert.assertEquals(1, replayed.get(0).getFailureCount());
    Assert.assertEquals(1, replayed.get(0).getIgnoreCount());
  }

  @Test
  public void testClassRollbackLeavesNothingStored() throws Exception {
    Result result = new JUnitCore().run(RolledBack.class);

    Assert.assertTrue(result.wasSuccessful());
    // Both tests ran and stored an object, yet each stored object is gone afterwards, which shows
    // the rollback undid the class's writes.
    Assert.assertEquals(2, RolledBack.stored.size());
    for (Persistable obj : RolledBack.stored) {
      WTAssert.assertObjectNoLongerExists(obj);
    }
  }

  @Test
  public void testRollbackThatCannotBeginRunsNoTest() {
    Result result = new JUnitCore().run(RolledBackTwice.class);

    Assert.assertEquals(1, result.getFailureCount());
    // An empty list shows storesOne never reached its store call.
    Assert.assertTrue(RolledBackTwice.stored.isEmpty());
  }
}

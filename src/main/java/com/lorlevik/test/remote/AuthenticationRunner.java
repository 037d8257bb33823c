package com.lorlevik.test.remote;

import com.lorlevik.test.core.ConditionalRunner;

import org.apache.log4j.Logger;
import org.junit.runner.Description;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;

import wt.log4j.LogR;
import wt.method.RemoteMethodServer;

/**
 * <tt>ConditionalRunner</tt> that requires an authenticated method server.
 */
public abstract class AuthenticationRunner extends ConditionalRunner {

  private static final Logger log = LogR.getLogger(AuthenticationRunner.class.getName());

  public AuthenticationRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected boolean preProcess(RunNotifier notifier) {
    // The listener is added only if the class-level login succeeded. After that, every test
    // re-authenticates before it starts.
    boolean ok = authenticateOrFail(notifier);
    if (ok) {
      notifier.addListener(new AuthenticationListener());
    }
    return ok;
  }

  /**
   * Logs in if needed. Fails all tests in the entire class
   * if login fails. Normally, this method should
   * not be overridden.
   *
   * @param notifier notifier
   *
   * @return <tt>true</tt> if permitted to run.
   */
  protected boolean authenticateOrFail(RunNotifier notifier) {
    boolean ok = true;
    Failure failure = authenticate(getDescription());
    if (failure != null) {
      notifier.fireTestFailure(failure);
      ok = false;
    }
    return ok;
  }

  /**
   * Returns null on success, or when running inside the method server where no login is needed.
   */
  static final Failure authenticate(Description description) {
    Failure failure = null;
    if (RemoteMethodServer.ServerFlag) {
      log.trace("Not authenticating because the test is already running in the method server");
    } else {
      try {
        if (LoginUtils.isAuthenticated()) {
          // After the first successful login, this only switches the session back to the admin
          // user. That undoes any user change made by an earlier test without logging in again.
          LoginUtils.becomeUser(LoginUtils.getAdminNameAndPassword()[0]);
        } else {
          LoginUtils.loginAndAuthenticate();
        }
      } catch (Exception e) {
        failure = new Failure(description, e);
      }
    }
    return failure;
  }

  /**
   * <tt>RunListener</tt> that ensures authentication before a test is run.
   */
  protected static final class AuthenticationListener extends RunListener {

    @Override
    public void testStarted(Description description) {
      Failure failure = authenticate(description);
      if (failure != null) {
        // The original cause is kept, and the test description becomes the message.
        throw new RuntimeException(String.valueOf(description), failure.getException());
      }
    }

  }

}

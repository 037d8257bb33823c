package com.lorlevik.test.parallel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;
import org.junit.runner.Description;
import org.junit.runner.Runner;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.Suite;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;

import wt.log4j.LogR;

/**
 * JUnit runner to allow for *limited* parallel execution of tests.  This test
 * Suite will allow you to limit the thread pool, and limit the maximum execution
 * time.  
 *
 */
@Deprecated
public class PoolingParallelSuite extends Suite {

	/**
	 * Created in runNotifiers and shut down at its end, so each run uses a fresh pool.
	 */
	private ExecutorService threadPool;
	private long executionStart = 0;
	private ArrayList<Future> futures = new ArrayList<Future>();

	private static final Logger log = LogR.getLogger(PoolingParallelSuite.class.getName());

	/**
	 * Only called reflectively. Do not use programmatically.
	 */
	public PoolingParallelSuite(Class<?> klass) throws InitializationError {
		// The annotation is read in a static helper because nothing may run before the super
		// constructor call.
		super(klass, getAnnotatedClasses0(klass));
		// init calls the overridable getThreadCount and getMaxTime during construction, so
		// overrides must not rely on subclass fields, which are not yet set.
		init();
	}

	/**
	 * Only called reflectively. Do not use programmatically.
	 */
	public PoolingParallelSuite(Class<?> klass, Class<?>[] suiteClasses) throws InitializationError {
		super(klass, suiteClasses);
		init();
	}

	/**
	 * Fails initialization when the suite class has no SuiteClasses annotation.
	 */
	private static Class<?>[] getAnnotatedClasses0(Class<?> klass) throws InitializationError {
		SuiteClasses annotation = klass.getAnnotation(SuiteClasses.class);
		if (annotation == null) {
			throw new InitializationError(String.format(
					"class '%s' must have a SuiteClasses annotation",
					klass.getName()));
		}

		return annotation.value();
	}

	/**
	 * Log the settings
	 */
	protected void init() {

		log.info("=============================================");
		log.info(" PoolingParallelSuite Ininitialized =>");
		log.info("\tThread Count: " + getThreadCount());
		log.info("\tMax Time (minutes): " + getMaxTime());
		log.info("=============================================");

	}

	/**
	 * @see Suite#childrenInvoker(RunNotifier)
	 */
	@Override
	protected Statement childrenInvoker(final RunNotifier notifier) {
		// Replaces Suite's sequential child loop, so the children run on the pool and the time
		// limit is enforced.
		return new Statement() {
			@Override
			public void evaluate() {
				runNotifiers(notifier);
			}
		};
	}

	/**
	 * Add the listener, and start the tests in different threads
	 */
	protected void runNotifiers(RunNotifier runNotifier) {

		// Add the listener
		runNotifier.addListener(new TestListener());

		// The time limit is measured from here, before any child is queued.
		executionStart = System.currentTimeMillis();

		// Get all the test classes
		List<Runner> children = getChildren();

		// create a new thread pool
		threadPool = Executors.newFixedThreadPool(getThreadCount());

		// Counts children submitted to the pool that no worker has started yet.
		final QueueMonitor qm = new QueueMonitor();

		for (final Runner r : children) {
			log.info("Queuing test " + r.getDescription().getDisplayName());

			// Incremented before submit, so the worker's decrement can never be counted first.
			qm.incQueued();

			futures.add(threadPool.submit(new Runnable() {

				@Override
				public void run() {

					// Decremented as the task starts, so "queued" means waiting for a thread, not
					// running.
					qm.decQueued();
					r.run(runNotifier);

				}
			}));

		}

		// Polls every 5 seconds, so the suite may run up to about 5 seconds past the limit before
		// this notices.
		while (timeLeft() > 0 && (!qm.queueClear() || threadsRunning())) /* While there is time left and tests are still queued or running */ {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				// Not going to worry about it.
				log.error(e);
			}

		}

		// Less than 1 ms left means the limit was reached.
		if (timeLeft() < 1) {

			// shutdown accepts no new tasks but lets running tests continue during the grace
			// period.
			threadPool.shutdown();
			
			log.error("SUITE DID NOT COMPLETE IN TIME ALLOWED (" + getMaxTime() + " minutes)." + "\n");

			/* If the queue is clear and only a few tests from this suite are still running, wait (up to) a
			 * couple more minutes for them to complete.  Otherwise cancel everything and report a failure.
			 */
			if (qm.queueClear() && threadsRunning()) /* Make sure we are only waiting when we need to! */ {
				log.error("It looks like there may only be a couple left running.  I'll be nice and wait 2 more minutes for any running tests to complete.");

				// 1000 * 60 * 2 = 120000 ms, spent in 5000 ms steps: at most 24 sleeps.
				int waitLeft = 1000 * 60 * 2; /* wait 2 more mins max in this test suite */

				while (waitLeft > 0 && threadsRunning()) {

					try {
						Thread.sleep(5000);
						// Only deducted when the sleep was not interrupted, so an interrupted
						// sleep still leaves the full step.
						waitLeft = waitLeft - 5000;
					} catch (InterruptedException e) {
						// Not going to worry about it.
						log.error(e);
					}

				}

				if (waitLeft > 0) {
					// report message, but continue treating suite as passing
					log.error("Hooray!  The remaining tests finished!  To avoid this message in the future, please change the max time allowed to at least " + (getMaxTime() + 2) + " minutes.");
				} else {
					log.error("It does not look like the tests are going to finish in an short time :-(.  Canceling all remaining jobs...");
					cancelAll();
					// The timeout is reported against the suite description, not against a
					// particular test.
					fail(runNotifier, "Tests did not complete in the time alloted (" + getMaxTime() + ")");
				}

			} else {
				log.error("It does not look like this suite is going to finish anytime soon; there are still tests waiting in the queue.");
				log.error("Please check for hanging tests, and or adjust the max time allowed for this suite.");
				log.error("Killing all remaining threads...");
				cancelAll();
				fail(runNotifier, "Tests did not complete in the time alloted (" + getMaxTime() + ")");
			}

		} else {
			// Yay!! we have finished everything in time!
			log.info("Hooray! All tests completed in the alloted time (" + getMaxTime() + ") minutes");
			// Will shut down the thread pool in the line below.
		}

		// On the success path no worker is still busy; after a timeout this interrupts anything
		// cancel left running.
		threadPool.shutdownNow();

	}

	/**
	 * Returns the amount of milliseconds left
	 * 
	 * @return
	 */
	protected long timeLeft() {
		// With the default 30 minutes the limit is 30 * 60 * 1000 = 1800000 ms. The product is int
		// arithmetic, so getMaxTime must stay below 35792 to avoid overflow.
		return executionStart + (getMaxTime() * 60 * 1000) - System.currentTimeMillis();
	}

	/**
	 * Returns true if there is a thread in this suite running
	 * 
	 * @return
	 */
	protected boolean threadsRunning() {

		boolean running = false;

		for (Future f : futures) {
			// A future counts as running if it is not done or was cancelled; the scan stops at the
			// first such future.
			running = !f.isDone() || f.isCancelled();
			if (running) {
				return running;
			}
		}

		return running;

	}

	/**
	 * Cancel any suite futures
	 */
	protected void cancelAll() {
		for (Future f : futures) {
			// cancel(true) interrupts a test that is still running.
			if (!(f.isDone() && f.isCancelled())) {
				f.cancel(true);
			}
		}

	}

	/**
	 * Private class used to monitor the queue
	 */
	private final class QueueMonitor {

		/**
		 * Guarded by this object's lock, because it is incremented on the suite thread and
		 * decremented on pool threads.
		 */
		private int queuedCount = 0;

		public synchronized void incQueued() {
			queuedCount++;
		}

		public synchronized void decQueued() {
			queuedCount--;
		}

		/**
		 * Is the queue 100% clear?
		 * 
		 * @return
		 */
		public synchronized boolean queueClear() {
			return queuedCount == 0;
		}
	}

	/**
	 * Listener
	 *
	 */
	private class TestListener extends RunListener {

		@Override
		public void testStarted(Description description) {
			log.info("Test Start ==> " + description.getDisplayName());
		}

		@Override
		public void testFinished(Description description) {
			log.info("Test Complete ==> " + description.getDisplayName());

		}

		@Override
		public void testFailure(Failure failure) {
			log.info("Test Failed ==> " + failure.getDescription().getDisplayName());
		}

	}

	/**
	 * This exception is used to throw failures if the test doesn't complete in
	 * the alloted time.
	 */
	private final class PoolingSuiteTimeoutException extends RuntimeException {

		private static final long serialVersionUID = 1L;

		public PoolingSuiteTimeoutException(String message) {
			super(message);
		}
	}

	//
	//
	// Defaults
	//
	//

	public int getThreadCount() {
		// Default pool size; override to change it.
		return 2;
	}

	/**
	 * Default limit in minutes; override to change it.
	 */
	public int getMaxTime() {
		return 30;
	}

	public void fail(RunNotifier notifier, String message) {
		// The failure carries the runtime class, so a subclass suite is named in the report.
		notifier.fireTestFailure(new Failure(Description.createSuiteDescription(this.getClass()), new PoolingSuiteTimeoutException(message)));
	}
}

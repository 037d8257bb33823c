package com.lorlevik.test.core;

import org.apache.log4j.Logger;
import org.junit.internal.runners.ErrorReportingRunner;
import org.junit.runner.Description;
import org.junit.runner.Request;
import org.junit.runner.Runner;
import org.junit.runner.manipulation.Filter;
import org.junit.runner.manipulation.Filterable;
import org.junit.runner.manipulation.NoTestsRemainException;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;

import wt.log4j.LogR;

/**
 * A runner that delegates to a nested runner and adds class-level filtering
 * plus pre- and post-processing hooks around the test run.
 * 
 * <ul>
 *     <li>The filter returned by {@link ConditionalRunner#createFilter()} is
 *         applied when this runner is constructed.  If no tests remain, all
 *         tests are reported as ignored and the hooks are not called.</li>
 *     <li>{@link ConditionalRunner#preProcess(RunNotifier)} is called before
 *         the nested runner and can cancel the run.</li>
 *     <li>{@link ConditionalRunner#postProcess(RunNotifier)} is called after
 *         the nested runner has run.</li>
 * </ul>
 *
 * The nested runner is created from the request returned by
 * {@link ConditionalRunner#createRequest(Class)}.  If it cannot be created,
 * the error is reported through an error reporting runner.
 *
 */
public abstract class ConditionalRunner extends Runner implements Filterable {
    private static final Logger log = LogR.getLogger(ConditionalRunner.class.getName());

    /**
     * The nested runner which this Class delegates to.
     */
    private final Runner runner;
    /**
     * Indicates whether there are tests to run.
     */
    private final boolean runningTests;

    /**
     * A runner that does not actually do anything to execute any tests.
     */
    private static final class NoOpRunner extends Runner {
        /**
         * The descriptions of the skipped tests.
         */
        private final Description skipped;

        /**
         * Instantiates a new no-op runner.
         *
         * @param skipped the skipped tests
         */
        public NoOpRunner(Description skipped) {
            this.skipped = skipped;
        }

        @Override
        public Description getDescription() {
            return skipped;
        }

        @Override
        public void run(RunNotifier notifier) {
            notifier.fireTestIgnored(skipped);
        }
    }

    /**
     * Constructs a runner for the given test class.
     *
     * @param testClass the test Class
     */
    public ConditionalRunner(Class<?> testClass) throws InitializationError {
        Runner nestedRunner = null;
        // Local copies keep both final fields assigned exactly once at the end, whichever path is
        // taken.
        boolean runningTests = false;

        try {
            Request nestedRequest = createRequest(testClass);
            nestedRunner = nestedRequest.getRunner();

            // apply the class-level filter to the nested runner
            createFilter().apply(nestedRunner);

            // create NoOpRunner if all children get filtered out
            if (isEmpty(nestedRunner)) {
                // A non-suite description means every child was filtered out; the no-op runner
                // still reports them as ignored.
                nestedRunner = new NoOpRunner(nestedRunner.getDescription());
            } else {
                runningTests = true;
            }
        } catch (NoTestsRemainException e) {
            // Only apply declares this exception, so nestedRunner is already assigned when it is
            // caught.
            nestedRunner = new NoOpRunner(nestedRunner.getDescription());
        } catch (TestCreationException e) {
            // Creation failures become a reported test error instead of failing construction;
            // runningTests stays false so the hooks never run. Other runtime exceptions still
            // propagate.
            nestedRunner = new ErrorReportingRunner(testClass, e.getCause());
        }

        // After construction, runner is never null.
        this.runner = nestedRunner;
        this.runningTests = runningTests;
    }

    /**
     * Determines whether this runner has no runner children.
     *
     * @param runner the runner being checked for emptiness
     * @return true if the runner's description is not a suite, false
     *         otherwise
     */
    private static boolean isEmpty(Runner runner) {
        // A filtered runner whose children are all removed no longer has a suite description.
        return !runner.getDescription().isSuite();
    }

    @Override
    public final void run(RunNotifier notifier) {
        // With no tests or a creation error, the nested runner still runs so ignores or errors get
        // reported, but preProcess and postProcess are skipped.
        if (runningTests) {
            // run this only when necessary
            if (preProcess(notifier)) {
                runner.run(notifier);
                postProcess(notifier);
            } else {
                log.trace("Preprocess cancelled test run: "
                        + runner.getDescription());
            }
        } else {
            log.trace("All tests skipped: " + runner.getDescription());
            runner.run(notifier);
        }
    }

    /**
     * runningTests is fixed at construction and is not recomputed after filtering here.
     */
    @Override
    public final void filter(Filter filter) throws NoTestsRemainException {
        // A nested runner that is not Filterable ignores this filter and never throws
        // NoTestsRemainException.
        if (runner instanceof Filterable) {
            Filterable filterable = (Filterable) runner;

            filterable.filter(filter);
        }
    }

    @Override
    public final Description getDescription() {
        return runner.getDescription();
    }

    /**
     * Override this method to create a request that will instantiate a nested
     * Class runner.  By default, the returned request delegates to any nested
     * runner declared via the @{@link NestedRunWith} annotation, and otherwise
     * runs JUnit38 or JUnit4 Classes.
     *
     * @param testClass the test Class
     * @return the request for the Class runner nested within this Class runner
     */
    protected Request createRequest(Class<?> testClass) {
        return new NestedRunnerRequest(testClass);
    }

    /**
     * Creates the filter applied to the nested runner when this runner is
     * constructed.  Allows Class-level filtering of all test cases within a
     * given Class.
     * 
     * @return a filter to enforce all tests be limited to
     */
    protected abstract Filter createFilter();

    /**
     * Called before the nested runner runs, only if tests remain after
     * filtering.  If this returns false, the nested runner is not run and
     * {@link ConditionalRunner#postProcess(RunNotifier)} is not called.
     * 
     * @param notifier the notifier being used by this run
     * @return true if the tests should be run, false otherwise
     * @see RunNotifier
     */
    protected boolean preProcess(RunNotifier notifier) {
        return true;
    }

    /**
     * Called after the nested runner has run.  Not called if
     * {@link ConditionalRunner#preProcess(RunNotifier)} cancelled the run.
     * 
     * @param notifier the notifier being used by this run
     */
    protected void postProcess(RunNotifier notifier) {
        // do nothing
    }
}

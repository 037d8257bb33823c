/*
 * Runs JUnit test classes inside the method server VM, either in place or by sending the class
 * name to the server and replaying the results locally. ServerRequest wraps the parent request's
 * runner in a ServerRunner. When ServerFlag is set, ServerRunner attaches a RollbackListener and
 * runs the tests directly; otherwise it stores the local notifier with TestContext.set and invokes
 * RemoteExecutor.runRemote on the server. There, a JUnitCore run sends each event through
 * RemoteRunListener as a RemoteFeedback, which replays the event on the stored notifier. Wrapper
 * and Transport pairs use writeReplace and readResolve so that results, failures and descriptions
 * travel as plain fields and arrive as wrappers again.
 */
package com.lorlevik.test.remote;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.List;
import java.util.ListIterator;

import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.Runner;
import org.junit.runner.manipulation.Filter;
import org.junit.runner.manipulation.Filterable;
import org.junit.runner.manipulation.NoTestsRemainException;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;

import wt.method.MethodContext;
import wt.method.MethodFeedback;
import wt.method.RemoteAccess;
import wt.method.RemoteMethodServer;
import wt.pom.Transaction;
import wt.session.SessionContext;
import wt.util.WTContext;
import wt.util.WTException;

/**
 * A JUnit test class runner that runs tests inside the method server VM, where
 * the transaction and context services are available. When not already
 * running in the server, the test class is run there remotely and its
 * results are sent back to the local notifier as method feedback.
 */
public class Server extends Integration {

    /**
     * Holds at most one transaction at a time in trx. It is either a class-level one, created in
     * the constructor and kept for the whole run, or a method-level one, created in testStarted
     * and dropped in testFinished. Every transaction made here is rolled back and never committed.
     */
    private static class RollbackListener extends RunListener {

        /**
         * Cannot be created while a transaction stack already exists, so the transaction later
         * rolled back is never nested inside one begun elsewhere.
         */
        private static class NonNestedTransaction extends Transaction {
            NonNestedTransaction() throws WTException {
                if (getTransactionStack() != null) {
                    throw new WTException(
                        "Unable to begin a new rollback transaction " +
                            "(in @Rollback annotated test class or method) " +
                            "because a transaction is already in progress.");
                }
            }
        }

        private Transaction trx;

        public RollbackListener(Class<?> testClass) throws WTException {
            if (testClass.isAnnotationPresent(Rollback.class)) {
                for (Method method : testClass.getMethods()) {
                    if (method.isAnnotationPresent(Test.class) &&
                            method.isAnnotationPresent(Rollback.class)) {
                        throw new WTException("Either a test class's " +
                            "test methods may be annotated with " +
                            "@Rollback or the test class itself may be so " +
                            "annotated, but not both.");
                    }
                }
                // The class-level transaction is only created here; it is started in
                // testRunStarted.
                trx = new NonNestedTransaction();
            }
        }

        /**
         * Starts the class-level transaction, if there is one. ServerRunner.run calls this
         * directly right after registering the listener.
         */
        @Override
        public void testRunStarted(Description description) {
            try {
                if (trx != null) {
                    trx.start();
                }
            }
            catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void testStarted(Description description) {
            try {
                if (description.getAnnotation(Rollback.class) != null) {
                    trx = new NonNestedTransaction();
                    trx.start();
                }
            }
            catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        /**
         * Rolls back and clears the method-level transaction. Only RuntimeException is caught,
         * because the override declares no checked exceptions, so rollback can throw none.
         */
        @Override
        public void testFinished(Description description) {
            try {
                if (description.getAnnotation(Rollback.class) != null) {
                    trx.rollback();
                    trx = null;
                }
            }
            catch (RuntimeException e) {
                throw new AssertionError(e);
            }
        }

        /**
         * Rolls back the class-level transaction at the end of the run. After method-level tests,
         * trx is already null here because testFinished cleared it.
         */
        @Override
        public void testRunFinished(Result result) {
            if (trx != null) {
                trx.rollback();
            }
        }
    }

    /**
     * Class name and parameter types used to call RemoteExecutor.runRemote(String) by name on the
     * method server.
     */
    private static final String REMOTE_CLASSNAME =
        RemoteExecutor.class.getName();
    private static final Class<?>[] ARGS = new Class<?>[] { String.class };

    /**
     * Keeps the parent request's test class and runner, but wraps the runner so it can decide
     * where the tests run.
     */
    private static final class ServerRequest extends IntegrationRequest {
        public ServerRequest(Class<?> testClass) {
            super(testClass);
        }

        @Override
        public Runner getRunner() {
            return new ServerRunner(super.getRunner(), getTestClass());
        }
    }

    /**
     * Delegates the description and filtering to the wrapped runner and changes only where run
     * executes.
     */
    private static final class ServerRunner extends Runner
            implements Filterable {

        private final Runner runner;
        private final Class<?> testClass;

        public ServerRunner(Runner runner, Class<?> testClass) {
            this.runner = runner;
            this.testClass = testClass;
        }

        @Override
        public Description getDescription() {
            return runner.getDescription();
        }

        @Override
        public void run(RunNotifier notifier) {
            // Inside the server the tests run in place. If building the rollback listener fails,
            // the failure is reported and the tests do not run, as nothing could roll them back.
            if (RemoteMethodServer.ServerFlag) {
                try {
                    RollbackListener listener = new RollbackListener(testClass);
                    notifier.addListener(listener);
                    // The listener is added only now, so it calls testRunStarted itself to start a
                    // class-level transaction before any test runs. While registered, it receives
                    // the events the notifier fires afterwards.
                    listener.testRunStarted(getDescription());
                }
                catch (WTException e) {
                   notifier.fireTestFailure(new Failure(getDescription(), e));
                   return;
                }
                runner.run(notifier);
            }
            else try {
                // The notifier must be stored before invoke, because RemoteFeedback.execute finds
                // it through TestContext.get to replay server events; without it, execute throws.
                TestContext.set(notifier);
                // runRemote is static, so the target is null. Only the class name crosses to the
                // server, which loads the class itself.
                RemoteMethodServer.getDefault().invoke("runRemote",
                    REMOTE_CLASSNAME, null, ARGS,
                        new Object[] { testClass.getName() } );
            }
            catch (Exception e) {
                // Any failure to reach or run on the server is reported once, against the whole
                // class description.
                notifier.fireTestFailure( new Failure(getDescription(), e));
            }
        }

        @Override
        public void filter(Filter filter) throws NoTestsRemainException {
            // If the wrapped runner cannot filter, the filter is left unapplied and no
            // NoTestsRemainException is thrown.
            if (runner instanceof Filterable) {
                ((Filterable) runner).filter(filter);
            }
        }


    }

    public Server(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * Makes the runner built for this class a ServerRunner.
     */
    @Override
    protected Request createRequest(Class<?> testClass) {
        return new ServerRequest(testClass);
    }

    @Override
    protected boolean preProcess(RunNotifier notifier) {
        return authenticateOrFail(notifier);
    }

    /**
     * ServerRunner.run calls runRemote by name through RemoteMethodServer.invoke, so this code
     * runs in the server VM.
     */
    public static final class RemoteExecutor implements RemoteAccess {
        public static void runRemote(String className) throws WTException {
            Class testClass;

            try {
                // Any loading failure, including an unknown class name, becomes a WTException,
                // which the client catches and reports as a class failure.
                testClass = Class.forName(className);
            }
            catch (Exception e) {
                throw new WTException(e,
                    "Unable to construct test case for class: " + className);
            }

            SessionContext.getContext();

            JUnitCore core = new JUnitCore();
            // Both listeners are added before run so that every event from run-started onward
            // reaches them. RemoteRunListener forwards each event as feedback.
            core.addListener(new AuthenticationRunner.AuthenticationListener());
            core.addListener(new RemoteRunListener());

            // The Result is not returned to the caller; the client learns it only from the
            // run-finished feedback.
            core.run(testClass);
        }
    }

    /**
     * Turns each JUnit event into a wrapper carrying the event's data and its kind, and sends it
     * through the current MethodContext as a RemoteFeedback.
     */
    private static final class RemoteRunListener extends RunListener {

        @Override
        public void testRunFinished(Result result) throws Exception {
            sendFeedback(new ResultWrapper(result));
        }

        @Override
        public void testFailure(Failure failure) throws Exception {
            sendFeedback(new FailureWrapper(failure));
        }

        @Override
        public void testRunStarted(Description description) throws Exception {
            sendFeedback(new DescriptionWrapper(description,
                DescriptionFeedbackType.RUN_STARTED));
        }

        @Override
        public void testStarted(Description description) throws Exception {
            sendFeedback(new DescriptionWrapper(description,
                DescriptionFeedbackType.STARTED));
        }

        @Override
        public void testFinished(Description description) throws Exception {
            sendFeedback(new DescriptionWrapper(description,
                DescriptionFeedbackType.FINISHED));
        }

        @Override
        public void testIgnored(Description description) throws Exception {
            sendFeedback(new DescriptionWrapper(description,
                DescriptionFeedbackType.IGNORED));
        }

        /**
         * Each event is sent as soon as its listener method is called, using the MethodContext of
         * the remote call in progress.
         */
        private void sendFeedback(Wrapper<?> wrapper) {
            MethodContext.getContext()
                .sendFeedback(new RemoteFeedback(wrapper));
        }
    }

    /**
     * Ties the caller's RunNotifier to the current WTContext, under a key object that belongs to
     * this class.
     */
    static final class TestContext {

        static final Object CONTEXT_KEY = new Object();

        final RunNotifier notifier;

        /**
         * Called by ServerRunner.run before each remote invocation, so feedback arriving during
         * that call can find the notifier.
         */
        static void set(RunNotifier notifier) {
            TestContext context = new TestContext(notifier);
            WTContext.getContext().put(CONTEXT_KEY, context);
        }

        static TestContext get() {
            return (TestContext)
                WTContext.getContext().get(CONTEXT_KEY);
        }

        private TestContext(RunNotifier notifier) {
            this.notifier = notifier;
        }
    }

    /**
     * Carries one wrapped event. When serialized, the wrapper field is written as its Transport
     * and read back as a Wrapper.
     */
    static final class RemoteFeedback implements MethodFeedback, Serializable {
        private static final long serialVersionUID = 1L;
        private Wrapper<?> wrapper;

        public RemoteFeedback(Wrapper<?> wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public final void execute() {
            // Null means TestContext.set was never called in this context, which makes execute
            // throw instead of dropping the event.
            TestContext context = TestContext.get();

            if (context == null) {
                throw new RuntimeException("Could not find local test");
            }
            else {
                wrapper.notify(context.notifier);
            }
        }
    }

    /**
     * Wrapper is the in-memory form of a JUnit value and Transport is its serialized form.
     * writeReplace swaps a wrapper for its transport when written, and Transport.readResolve swaps
     * it back when read, so the receiving side always holds a Wrapper.
     */
    static abstract class Wrapper<T> implements Serializable {
        public abstract T getValue() throws Exception;
        public abstract Transport<T> getTransport() throws Exception;
        public abstract void notify(RunNotifier notifier);

        /**
         * A failing getTransport is printed and turned into an InvalidObjectException, which
         * aborts serialization of the whole object being sent.
         */
        protected final Object writeReplace() throws ObjectStreamException {
            try {
                return getTransport();
            }
            catch (Exception e) {
                e.printStackTrace();
                throw new InvalidObjectException(
                    "Unable to get transport for wrapper " + this);
            }
        }
    }

    static abstract class Transport<T> implements Serializable {
        public abstract T getValue() throws Exception;
        public abstract Wrapper<T> getWrapper() throws Exception;
        /**
         * Being protected, this hook is inherited by every Transport subclass, so serialization
         * applies it to each of them.
         */
        protected final Object readResolve() throws ObjectStreamException {
            try {
                return getWrapper();
            }
            catch (Exception e) {
                e.printStackTrace();
                throw new InvalidObjectException(
                    "Unable to get wrapper for transport " + this);
            }
        }
    }

    /**
     * notify fires run-finished on the client notifier with the Result rebuilt from its transport.
     */
    static final class ResultWrapper extends Wrapper<Result> {
        private static final long serialVersionUID = 1L;
        private Result result;
        public ResultWrapper(Result result) {
            this.result = result;
        }
        @Override
        public Result getValue() {
            return result;
        }
        @Override
        public ResultTransport getTransport() throws Exception {
            return new ResultTransport(result);
        }
        @Override
        public void notify(RunNotifier notifier) {
            notifier.fireTestRunFinished(getValue());
        }
    }

    /**
     * Sends the counts, the run time and the failures as fields. Each failure is a FailureWrapper,
     * so it in turn travels as a FailureTransport.
     */
    static final class ResultTransport extends Transport<Result> {
        private static final long serialVersionUID = 1L;
        private int count;
        private int ignoreCount;
        private FailureWrapper[] failureWrappers;
        private long runTime;

        public ResultTransport() {
            super();
        }

        public ResultTransport(Result result) {
            count = result.getRunCount();
            ignoreCount = result.getIgnoreCount();
            runTime = result.getRunTime();
            List failures = result.getFailures();

            // With no failures, failureWrappers stays null rather than becoming an empty array;
            // getValue checks for that.
            if (failures != null && !failures.isEmpty()) {
                failureWrappers = new FailureWrapper[failures.size()];

                for (ListIterator iterator = failures.listIterator();
                        iterator.hasNext(); ) {
                    // nextIndex is read before next advances the iterator, so for failures A and B
                    // the slots are 0 for A and 1 for B.
                    failureWrappers[iterator.nextIndex()] =
                        new FailureWrapper((Failure) iterator.next());
                }
            }
        }

        /**
         * Result has no setters, so its counters are rebuilt by feeding events to its own
         * listener. For example, count 3 and ignoreCount 1 give three testFinished(null) calls and
         * one testIgnored(null) call.
         */
        @Override
        public Result getValue() throws Exception {
            // The anonymous subclass returns the transported run time, since only failure,
            // finished and ignored events are replayed below.
            Result result = new Result() {
                public long getRunTime() {
                    return ResultTransport.this.runTime;
                }
            };
            RunListener listener = result.createListener();

            if (failureWrappers != null) {
                for (FailureWrapper wrapper : failureWrappers) {
                    // Failures are added first, and their descriptions are rebuilt without
                    // annotations.
                    listener.testFailure(wrapper.getValue());
                }
            }

            for (int i = 0; i < count; i++) {
                // null is passed as the description; only the number of calls is carried over.
                listener.testFinished(null);
            }

            for (int i = 0; i < ignoreCount; i++) {
                listener.testIgnored(null);
            }

            return result;
        }

        /**
         * Reached through readResolve, so each received transport becomes a wrapper around a newly
         * built Result.
         */
        @Override
        public ResultWrapper getWrapper() throws Exception {
            return new ResultWrapper(getValue());
        }
    }

    /**
     * notify fires a test failure on the client notifier.
     */
    static final class FailureWrapper extends Wrapper<Failure> {

        private static final long serialVersionUID = 1L;
        private Failure failure;

        public FailureWrapper(Failure failure) {
            this.failure = failure;
        }
        @Override
        public Failure getValue() {
            return failure;
        }
        @Override
        public FailureTransport getTransport() {
            return new FailureTransport(failure);
        }
        @Override
        public void notify(RunNotifier notifier) {
            notifier.fireTestFailure(getValue());
        }
    }

    static final class FailureTransport extends Transport<Failure> {

        private static final long serialVersionUID = 1L;
        /**
         * The Throwable is serialized as it is, so its class must be loadable on the receiving
         * side.
         */
        private Throwable exception;
        private DescriptionWrapper descriptionWrapper;

        public FailureTransport() {
            super();
        }

        public FailureTransport(Failure failure) {
            exception = failure.getException();
            // The description is wrapped without a feedback type, because it is used only for its
            // value and never notified.
            descriptionWrapper = new DescriptionWrapper(failure.getDescription());
        }

        @Override
        public Failure getValue() {
            return new Failure(descriptionWrapper.getValue(), exception);
        }
        @Override
        public FailureWrapper getWrapper() {
            return new FailureWrapper(getValue());
        }
    }

    /**
     * Selects which notifier method DescriptionWrapper.notify calls.
     */
    enum DescriptionFeedbackType {
        RUN_STARTED, STARTED, FINISHED, IGNORED;
    }

    static final class DescriptionWrapper extends Wrapper<Description> {

        private static final long serialVersionUID = 1L;
        private Description description;
        private DescriptionFeedbackType type;

        /**
         * Used by RemoteRunListener. The one-argument form leaves type null and serves
         * descriptions nested in failures or in other descriptions' children.
         */
        public DescriptionWrapper(Description description,
                DescriptionFeedbackType type) {

            this(description);
            this.type = type;
        }

        public DescriptionWrapper(Description description) {
            this.description = description;
        }

        @Override
        public Description getValue() {
            return description;
        }
        @Override
        public DescriptionTransport getTransport() {
            return new DescriptionTransport(description, type);
        }
        @Override
        public void notify(RunNotifier notifier) {
            // Wrappers built without a type, such as children of a description, cannot be
            // replayed.
            if (type == null) {
                throw new IllegalStateException("Cannot notify without a type");
            }

            Description value = getValue();

            switch (type) {
                case FINISHED:
                    notifier.fireTestFinished(value);
                    break;

                case IGNORED:
                    notifier.fireTestIgnored(value);
                    break;

                case RUN_STARTED:
                    notifier.fireTestRunStarted(value);
                    break;

                case STARTED:
                    notifier.fireTestStarted(value);
                    break;

                default:
                    throw new RuntimeException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Sends a description as its display name, its child wrappers and its feedback type, and
     * rebuilds the tree recursively on receipt.
     */
    static final class DescriptionTransport extends Transport<Description> {

        private static final long serialVersionUID = 1L;
        private String name;
        private DescriptionWrapper[] childWrappers;
        private DescriptionFeedbackType type;

        public DescriptionTransport() {
            super();
        }

        public DescriptionTransport(Description description,
                DescriptionFeedbackType type) {

            name = description.getDisplayName();
            List children = description.getChildren();

            // Leaf descriptions leave childWrappers null.
            if (children != null && !children.isEmpty()) {
                childWrappers = new DescriptionWrapper[children.size()];

                for (ListIterator iterator = children.listIterator();
                        iterator.hasNext(); ) {
                    // Children are wrapped without a type, and each child's own children travel in
                    // its transport in turn, so the whole tree crosses.
                    childWrappers[iterator.nextIndex()] =
                        new DescriptionWrapper(
                            (Description) iterator.next());
                }
            }

            this.type = type;
        }

        @Override
        public Description getValue() {
            // Annotations are not carried over to the rebuilt description
            Description description =
                Description.createSuiteDescription(name, new Annotation[0]);

            // Children are added in the order they were sent, each already rebuilt by its own
            // readResolve.
            if (childWrappers != null) {
                for (DescriptionWrapper wrapper : childWrappers) {
                    description.addChild(wrapper.getValue());
                }
            }

            return description;
        }

        @Override
        public DescriptionWrapper getWrapper() {
            // Keeps the type so that the received wrapper can still be notified.
            return new DescriptionWrapper(getValue(), type);
        }
    }

    /**
     * Annotate a test class or test method with this annotation to ensure
     * that its tests run in a transaction that is ultimately rolled back.
     * A class and its test methods may not both be annotated.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE, ElementType.METHOD})
    public static @interface Rollback {}
}

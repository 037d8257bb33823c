/*
 * Runs the two nested runner classes through JUnitCore from one outer test and checks the result.
 * The class rule's folder and the @BeforeClass setup must exist before either run, because the
 * setup fixes the type name and adds the module's codebase_test folder to java.class.path. During
 * the run, Services records each test instance and the service it was given in the static lists.
 * Afterwards the outer test reads those lists to check that each test got its own service, that
 * its connection was open during the test and closed after it, and that the field was cleared.
 */
package com.lorlevik.test.remote.ie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.infoengine.connector.DataAccessObject;
import com.infoengine.connector.IeConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.resource.cci.Connection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;

/**
 * Runs a class with a {@link WebService} field under {@link InfoEngine}. InfoEngine reads the class
 * path once, when it loads, so a module with codebase_test and src_test/tasks is put on it first.
 */
public class InfoEngineTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static String classPath;
    private static File module;
    /** New on each run, so the repository lacks it. */
    static String type;
    /**
     * Filled by seen() in run order and read back by index 0 and 1, so each list must hold exactly
     * one entry per Services test.
     */
    static List<Services> tests = new ArrayList<Services>();
    static List<Service> services = new ArrayList<Service>();

    public static class Service extends DataAccessObject {
        final Connection connection;

        public Service(Connection connection) {
            super(connection);
            this.connection = connection;
            // Every Service and SameType names the type whose task folder putModuleOnClassPath
            // created, so type must be set before the runner builds a service.
            className = type;
        }
    }

    /** Another web service class of the same type. */
    public static class SameType extends Service {
        public SameType(Connection connection) {
            super(connection);
        }
    }

    @RunWith(InfoEngine.class)
    public static class Services {
        @WebService
        public Service service;

        @Test
        public void first() {
            seen();
        }

        @Test
        public void second() {
            seen();
        }

        private void seen() {
            tests.add(this);
            services.add(service);
            // The connection must still be open while the test body runs; the outer test checks
            // that it is closed once the run ends.
            assertFalse(((IeConnection) service.connection).isClosed());
        }
    }

    @RunWith(InfoEngine.class)
    public static class Again {
        @WebService
        public SameType service;

        @Test
        public void run() {
        }
    }

    @BeforeClass
    public static void putModuleOnClassPath() throws Exception {
        module = folder.newFolder("module");
        type = "junit.Service" + System.nanoTime();
        // Dots in the type become folders, so junit.Service123 gives
        // src_test/tasks/junit/Service123. The empty echo.xml makes that folder hold a task file.
        File tasks = new File(module, "src_test/tasks/" + type.replace('.', '/'));
        assertTrue(tasks.mkdirs());
        assertTrue(new File(tasks, "echo.xml").createNewFile());
        // Kept so that restoreClassPath can put back the exact original value.
        classPath = System.getProperty("java.class.path");
        System.setProperty("java.class.path",
            classPath + File.pathSeparator + new File(module, "codebase_test"));
    }

    @AfterClass
    public static void restoreClassPath() {
        System.setProperty("java.class.path", classPath);
    }

    @Test
    public void freshServicesEachTestAndTasksInstalledOnce() {
        Result result = JUnitCore.runClasses(Services.class);
        assertTrue(result.getFailures().toString(), result.wasSuccessful());
        // Services has two @Test methods, so both must have run.
        assertEquals(2, result.getRunCount());
        // Different objects show that a service is built per test, not shared across the class.
        assertNotSame(services.get(0), services.get(1));
        for (int i = 0; i < 2; i++) {
            assertTrue(((IeConnection) services.get(i).connection).isClosed());
            // After each test the runner sets the injected field on that test instance back to
            // null.
            assertNull(tests.get(i).service);
        }

        // The type is in the repository now: a class of that type needs no src_test to run.
        assertTrue(new File(module, "src_test").renameTo(new File(module, "moved")));
        // SameType reports the same type, so this run can only succeed by finding the type
        // installed during the Services run.
        result = JUnitCore.runClasses(Again.class);
        assertTrue(result.getFailures().toString(), result.wasSuccessful());
    }
}

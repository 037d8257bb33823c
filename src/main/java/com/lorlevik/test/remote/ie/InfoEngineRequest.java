/*
 * Builds a JUnit request whose runner puts a fresh DataAccessObject into every public @WebService
 * field of each new test instance and releases it after the test method. The runner constructor
 * finds the fields with InfoEngine.getWebServiceFields and looks up each field type's Connection
 * constructor once. createTest then makes the instance, records it in ieTest and fills the fields
 * through each holder's pre. invokeTestMethod lets the superclass run the test, which calls
 * createTest, and afterwards calls post on the same recorded instance, so the two methods share
 * ieTest and depend on that order.
 */
package com.lorlevik.test.remote.ie;

import com.infoengine.connector.DataAccessObject;
import com.lorlevik.test.core.TestCreationException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.resource.cci.Connection;

import org.junit.internal.runners.InitializationError;
import org.junit.internal.runners.JUnit4ClassRunner;
import org.junit.runner.Request;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunNotifier;

/**
 * This provides a basic, rudimentary delivery mechanism for 
 * information engine WebService objects to a JUnit test case.
 * 
 * Simply put that field in your test class, and annotate it
 * with the WebService annotation. This is modeled on JUnit4's
 * Before and After mechanisms.
 *
 */
public class InfoEngineRequest extends Request {
    protected Class<?> klass;

    public InfoEngineRequest(Class<?> klass) {
        this.klass = klass;
    }
    
    @Override
    public Runner getRunner() {
        // getRunner cannot throw checked exceptions, so any failure while building the runner,
        // such as a field type without a Connection constructor, is wrapped in the unchecked
        // TestCreationException.
        try {
            return new InfoEngineRunner(klass);
        } catch (Exception x) {
            throw new TestCreationException(x);
        }
    }
    
    private static class WebServiceHolder {
        Constructor daoConstructor;
        Field webService;
        DataAccessObject dao;
        
        WebServiceHolder(Field webService, Constructor daoConstructor) {
            this.webService = webService;
            this.daoConstructor = daoConstructor;
            this.dao = null;
        }
        
        void pre(Object test) throws Exception {
            // Each test instance gets a new DAO; getConnection returns null when no connection
            // factory was set up, and the DAO is then built with a null connection.
            dao = (DataAccessObject)daoConstructor.newInstance(
                InfoEngine.getConnection());
            webService.set(test, dao);
        }
        
        /**
         * Errors are swallowed here so that one holder's failing cleanup never stops the later
         * holders from cleaning up, and dao is nulled so a second call does not close it again.
         */
        void post(Object test) {
            if(dao!=null) {
                try {
                    dao.close();
                } catch(Exception x) {
                    // Ignore any close exceptions
                }
            }
            dao=null;
            if(webService!=null) {
                try {
                    webService.set(test, null);
                } catch(Exception x) {
                    // Ignore any exception encountered resetting the field
                }
            }
        }
    }
    
    private static class InfoEngineRunner extends JUnit4ClassRunner {
        private Object ieTest;
        private List<WebServiceHolder> webServices;
        
        public InfoEngineRunner(Class<?> klass) throws InitializationError {
            super(klass);
            ieTest = null;
            webServices = null;
            
            // Associate the @WebService annotation with the
            // @After and @Before behavior.
            List<Field> fields = InfoEngine.getWebServiceFields(klass);
            // getWebServiceFields returns null, not an empty list, when no field qualifies;
            // webServices then stays null and both per-test loops are skipped.
            if(fields!=null) {
                webServices = new ArrayList<WebServiceHolder>(fields.size());
                for(Field f:fields) {
                    try {
                        WebServiceHolder wsHolder = new WebServiceHolder(
                            f, f.getType().getConstructor(Connection.class));
                        webServices.add(wsHolder);
                    } catch(Exception x) {
                        throw new InitializationError(new Throwable[] { x });
                    }
                }
            }
        }
        
        @Override
        protected void invokeTestMethod(Method method, RunNotifier notifier) {
            // The superclass calls createTest during this call, so by the time it returns ieTest
            // holds the instance that post must clear.
            super.invokeTestMethod(method, notifier);
            if(webServices!=null) {
                for(WebServiceHolder wsHolder : webServices) {
                    wsHolder.post(ieTest);
                }
            }
            // Cleared so the next method's instance is never confused with this one.
            ieTest = null;
        }
        
        @Override
        protected Object createTest() throws Exception {
            // The test class needs a public no-argument constructor.
            ieTest = getTestClass().getConstructor().newInstance();
            // inject fresh web service objects into the new test instance
            if(webServices!=null) {
                for(WebServiceHolder wsHolder : webServices) {
                    wsHolder.pre(ieTest);
                }
            }
            return ieTest;
        }
    }
}

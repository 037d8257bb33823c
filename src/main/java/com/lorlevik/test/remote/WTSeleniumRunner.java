package com.lorlevik.test.remote;

import com.lorlevik.selenium.SeleniumSession;
import com.lorlevik.selenium.SolventTestConfig;
import com.lorlevik.test.core.ConditionalRunner;
import com.lorlevik.test.core.SystemPropertyFilter;

import org.junit.runner.manipulation.Filter;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;

/**
 * Runner for WT selenium tests. Tests are filtered by the
 * com.lorlevik.test.selenium system property, and all selenium sessions are
 * stopped after the run when autoclose is configured.
 */

public class WTSeleniumRunner extends ConditionalRunner {
    
    public WTSeleniumRunner(Class<?> klass) throws InitializationError {
        super(klass);
    }

    /**
     * Only tests passing the filter on the com.lorlevik.test.selenium system property are run.
     */
    @Override
    protected Filter createFilter() {
        return new SeleniumFilter();
    }
    
    @Override
    protected void postProcess(RunNotifier notifier) {
        // TODO: should be convert the result to Eclipse expectation?
        if (SolventTestConfig.getBoolean("autoclose")) {
            // Without autoclose set, sessions are left open after the run.
            SeleniumSession.stopAll();            
        }
    }
    
    private static class SeleniumFilter extends SystemPropertyFilter {
        
        public SeleniumFilter() {
            super("com.lorlevik.test.selenium");
        }

        @Override
        public String describe() {
            return "Selenium Filter";
        }
        
        @Override
        protected boolean isEnabled() {
            // Keeps the superclass decision unchanged.
            return super.isEnabled();
        }
    }
}

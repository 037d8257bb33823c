package com.lorlevik.test.core;

import org.apache.log4j.Logger;
import org.junit.runner.Description;
import org.junit.runner.manipulation.Filter;

import wt.log4j.LogR;

/**
 * This filter will cause a test case to be filtered when the system property used to
 * check for enablement is not set to <code>true</code>.  The system property is accessed
 * each time a test is filtered.
 *
 */
public class SystemPropertyFilter extends Filter {
    private static final Logger log = LogR.getLogger(SystemPropertyFilter.class.getName());

    /**
     * The name of the system property.
     */
    private final String systemPropertyName;

    /**
     * Instantiates a new system property filter.
     *
     * @param systemPropertyName the name of the property
     */
    public SystemPropertyFilter(String systemPropertyName) {
        // A null name would make Boolean.getBoolean return false, silently filtering every test.
        if (systemPropertyName == null) {
            throw new IllegalArgumentException("systemPropertyName must not be null");
        }

        this.systemPropertyName = systemPropertyName;
    }

    @Override
    public String describe() {
        return "Filters by system property: \"" + systemPropertyName + "\"";
    }

    @Override
    public final boolean shouldRun(Description description) {
        // The property is read once per call, so the logged outcome always matches the returned
        // one.
        final boolean enabled = isEnabled();

        if (!enabled) {
            log.trace("Filtered test: " + description.getDisplayName());
        }

        return enabled;
    }

    /**
     * Reads the system property as a boolean.  This method is used by the filter mechanism to
     * exclude the test Class from being run.
     *
     * @return true if the test should be run, false otherwise
     */
    protected boolean isEnabled() {
        // True only when the property equals "true", ignoring case; unset or any other value gives
        // false.
        return Boolean.getBoolean(systemPropertyName);
    }
}

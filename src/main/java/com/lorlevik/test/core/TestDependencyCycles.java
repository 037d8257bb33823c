package com.lorlevik.test.core;

import java.io.IOException;

import jdepend.framework.JDepend;
import jdepend.framework.PackageFilter;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test to check that the package dependencies does not have any circularity.
 * 
 *
 */
public class TestDependencyCycles {

	protected PackageFilter createPackageFilter(){
		// Packages added here are excluded from the analysis, so cycles through them are not
		// reported.
		PackageFilter filter = new PackageFilter();
		
		filter.addPackage("com.symantec.*");
		filter.addPackage("java.*");
		filter.addPackage("javax.*");
		filter.addPackage("junit.*");
		filter.addPackage("netscape.*");
		filter.addPackage("org.apache.*");
		filter.addPackage("org.easymock.*");
		filter.addPackage("org.dom4j.*");
		filter.addPackage("org.json.*");
	    // Without the dot, this pattern also matches any package name starting with org.junit.
	    filter.addPackage("org.junit*");
		filter.addPackage("org.w3c.*");
		filter.addPackage("org.xml.*");
		
		filter.addPackage("symantec.*");
		
		return filter;
	}
	
    @Test
    public void testForCyclicDependencies() throws IOException {
        // Falls back to ../codebase, relative to the working directory, when the property is unset
        // or empty.
        String classPathLocation = System.getProperties().getProperty("jdepend.module.jar");

        if(classPathLocation == null || classPathLocation.length() == 0) {
            classPathLocation = "../codebase";
        }

        JDepend depend = new JDepend();
        depend.addDirectory(classPathLocation);
        depend.setFilter(createPackageFilter());
        depend.analyze();

        Assert.assertFalse("Dependency cycles exist.  Run \"ant jdepend\" and view the report in" +
            " analysis/reports/jdepend for more information.", depend.containsCycles());
    }
}

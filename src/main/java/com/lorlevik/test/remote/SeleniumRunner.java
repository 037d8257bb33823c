/*
 * Deprecated JUnit runner that customizes ConditionalRunner only by supplying SeleniumFilter from
 * createFilter. The filter hands the selenium property name to SystemPropertyFilter.
 */
package com.lorlevik.test.remote;

import com.lorlevik.test.core.ConditionalRunner;
import com.lorlevik.test.core.SystemPropertyFilter;

import org.junit.runner.manipulation.Filter;
import org.junit.runners.model.InitializationError;

/**
 * Deprecated. 
 */
@Deprecated
public class SeleniumRunner extends ConditionalRunner 
{
	public SeleniumRunner(Class<?> klass) throws InitializationError 
	{
		super(klass);
	}
	
	protected Filter createFilter() 
	{
		return new SeleniumFilter();
	}

	private static class SeleniumFilter extends SystemPropertyFilter 
	{
		public SeleniumFilter() 
		{
			// The filter is keyed to the com.lorlevik.test.selenium system property.
			super("com.lorlevik.test.selenium");
		}

		@Override
		public String describe() 
		{
			return "Selenium Filter";
		}
		
		/**
		 * Only delegates to the superclass, so enabling follows SystemPropertyFilter unchanged.
		 */
		@Override
		protected boolean isEnabled() 
		{
			return super.isEnabled();
		}
	}
}

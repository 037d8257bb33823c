package com.lorlevik.test.report;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *
 *	TestInfo annotation - used to identify Selenium tests - see TestInfoAnnotationProcessor for implementation 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TestInfo {
    /**
     * An empty string means not given; the report omits StoryID and EpicID rows left empty.
     */
    public String StoryID() default "";
    public String Description() default "";
    public String EpicID() default "";
    public String Type() default "";
}

/*
 * Source-only annotation, usable only on other annotations, linking a test to a deck, its test
 * IDs, and an optional location and note.
 */
package wt.epm.test;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface Reference
{
	public abstract TestTracker.TestDeck testDeck();
	public abstract String[] testID();
	public abstract String location() default "";
	public abstract String note() default "";
}

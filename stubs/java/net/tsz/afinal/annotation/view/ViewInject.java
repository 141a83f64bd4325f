/*
 * Stand-in for afinal's ViewInject annotation (afinal is not served by any registry):
 * marks an activity field that FinalActivity fills with findViewById(id); a non-empty
 * click names a public method (View) of the activity to call on click.
 */
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int id();

	String click() default "";
}

/*
 * Stand-in for afinal's Id annotation (afinal is not served by any registry):
 * marks the field FinalDb uses as the autoincrement key.
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
	String column() default "";
}

package com.prinono.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a BaseEntity subclass as a table. The models name the table under three spellings; the
 * first non-empty one wins.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EntityMarker {
	String name() default "";

	String table() default "";

	String tableName() default "";
}

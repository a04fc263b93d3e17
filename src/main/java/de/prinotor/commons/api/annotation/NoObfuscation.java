package de.prinotor.commons.api.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type whose names must stay as written, e.g. because a library reaches it by reflection.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NoObfuscation {
	String reason() default "";
}

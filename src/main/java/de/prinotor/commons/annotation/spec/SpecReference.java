package de.prinotor.commons.annotation.spec;

import java.lang.annotation.Documented;

/**
 * Names the specification document and section that the annotated element follows.
 */
@Documented
public @interface SpecReference {
	String document();

	String section() default "";
}

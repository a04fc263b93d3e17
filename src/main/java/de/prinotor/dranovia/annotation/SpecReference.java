package de.prinotor.dranovia.annotation;

import de.prinotor.dranovia.spec.Specification;

import java.lang.annotation.Documented;

/**
 * Names the specification document and section that the annotated element follows.
 */
@Documented
public @interface SpecReference {
	Specification spec();

	String section() default "";
}

package de.prinotor.dranovia.annotation;

import de.prinotor.dranovia.spec.RequirementId;

import java.lang.annotation.Documented;

/**
 * Names the specification requirement that the annotated element implements.
 */
@Documented
public @interface Requirement {
	RequirementId id();

	String text() default "";
}
